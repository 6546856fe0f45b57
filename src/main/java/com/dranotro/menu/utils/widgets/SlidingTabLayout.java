/*
 * Builds one centred TextView tab per pager page in a LinearLayout inside the scroll view and
 * keeps mSelected in step with the pager. Tapping a tab moves the pager. The pager's page-change
 * callback calls select(), which marks that tab selected, scrolls it toward the centre and
 * redraws. dispatchDraw then paints the indicator bar under the tab at mSelected. Call
 * setViewPager only after the pager has its adapter, because the tabs are read from that adapter
 * once.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotro.menu.R;

/**
 * A strip of tabs, one per page of a ViewPager with its page title, that follows the pager and
 * marks the current page with a bar under its tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout mStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final boolean mDistributeEvenly;
    private final int mTabBackground;
    private final int mTabPadding;

    private ViewPager mViewPager;
    private int mSelected;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        mIndicatorPaint.setColor(a.getColor(R.styleable.SlidingTabLayout_stl_indicatorColor, 0xFF000000));
        mDistributeEvenly = a.getBoolean(R.styleable.SlidingTabLayout_stl_distributeEvenly, false);
        mTabBackground = a.getResourceId(R.styleable.SlidingTabLayout_stl_tabBackground, 0);
        mTabPadding = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_stl_tabPadding, 0);
        a.recycle();

        // 3 dp in pixels: a density of 2 gives 6 px, and 1.5 gives 4.5, which rounds to 5.
        mIndicatorHeight = Math.round(3 * getResources().getDisplayMetrics().density);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager viewPager) {
        mViewPager = viewPager;
        // Clears tabs from an earlier pager so the strip matches only the current adapter.
        mStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The loop index is copied into a final so that each click listener keeps its own
            // page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(mTabPadding, mTabPadding, mTabPadding, mTabPadding);
            if (mTabBackground != 0) {
                tab.setBackgroundResource(mTabBackground);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // With distributeEvenly, width 0 and weight 1 split the strip's width equally between
            // the tabs. Otherwise each tab is as wide as its title.
            mStrip.addView(tab, mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the current page at once, since no page-change event comes for the page already
        // showing.
        select(viewPager.getCurrentItem());
    }

    void select(int position) {
        mSelected = position;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            mStrip.getChildAt(i).setSelected(i == position);
        }
        View tab = mStrip.getChildAt(position);
        if (tab != null) {
            // Lines the tab's centre up with this view's centre. A 100 px tab at left 500 in a 400
            // px view gives 500 - 150 = 350. HorizontalScrollView clamps the value at the ends of
            // the strip.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // The bar is painted in dispatchDraw, so a redraw is needed to move it.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // An index with no tab, such as 0 before any tabs exist, gives null, and then no bar is
        // drawn.
        View tab = mStrip.getChildAt(mSelected);
        if (tab != null) {
            // The bar spans the tab's left to right edges and the bottom mIndicatorHeight pixels
            // of this view.
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
