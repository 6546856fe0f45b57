/*
 * Wraps the array with Arrays.asList, a fixed-size list over the same array, and hands it to
 * ListAdapter, which turns null into an empty list.
 */
package com.dranotro.utils.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;

import java.util.Arrays;
import java.util.List;

/**
 * {@link ListAdapter} over an array. A null array is empty.
 */
public class ArrayAdapter<T> extends ListAdapter<T> {

    public ArrayAdapter(Context context, @LayoutRes int resource, T[] items) {
        super(context, resource, asList(items));
    }

    /**
     * Replaces the rows and makes attached views refresh, through setList.
     */
    public void setItems(T[] items) {
        setList(asList(items));
    }

    private static <T> List<T> asList(T[] items) {
        return items != null ? Arrays.asList(items) : null;
    }
}
