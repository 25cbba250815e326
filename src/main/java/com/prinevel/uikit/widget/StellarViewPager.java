/*
 * A ViewPager that ignores touch while paging is disabled, so the user cannot swipe, while
 * setCurrentItem still changes pages.
 */
package com.prinevel.uikit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose swiping between pages can be turned off (the tabs still change pages).
 */
public class StellarViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public StellarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off this returns false without calling the parent, so touches pass to the
        // page's own views and no drag starts.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
