/*
 * Pager adapter over views built in advance: the pager adds and removes those same views, and each
 * view is its own page key.
 */
package com.dranotro.menu.utils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready views, each with the title at the same index.
 */
public class PagerViewAdapter extends PagerAdapter {
    /**
     * Must have an entry for every view; getPageTitle throws for a position that the titles list
     * lacks.
     */
    private final List<String> mTitles;
    private final List<View> mViews;

    public PagerViewAdapter(List<String> titles, List<View> views) {
        mTitles = titles;
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // Adds the stored instance itself, so the view must not have another parent at this point,
        // or addView throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the view itself, so identity is the test.
        return view == object;
    }
}
