/*
 * Serves list items to an AdapterView. getView inflates the row layout or reuses a recycled row,
 * then passes it with its item to fillView, which subclasses override to fill their own layouts.
 * The list is never null, so a null list gives a count of 0.
 */
package com.dranotro.utils.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Adapter over a list that inflates one layout per row and lets fillView fill it. A null list is
 * empty.
 */
public class ListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private final LayoutInflater mInflater;
    @LayoutRes
    private final int mResource;
    /**
     * Never null, and replaced only through setList.
     */
    private List<T> mItems;

    public ListAdapter(Context context, @LayoutRes int resource, List<T> items) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mItems = items != null ? items : Collections.<T>emptyList();
    }

    protected void setList(List<T> items) {
        mItems = items != null ? items : Collections.<T>emptyList();
        // Tells attached views to ask again for the count and the rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows a place in the list, not an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes back with its old content, so fillView must set everything it
        // shows. Inflating against the parent without attaching lets the parent's layout params
        // apply.
        View view = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
        fillView(mContext, view, getItem(position));
        return view;
    }

    /**
     * Shows String.valueOf(item) on the row, which must then be a TextView.
     */
    protected void fillView(Context context, View view, T item) {
        ((TextView) view).setText(String.valueOf(item));
    }
}
