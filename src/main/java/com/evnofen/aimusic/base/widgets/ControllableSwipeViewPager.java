/*
 * A ViewPager whose touch paging can be switched off. While swipeable is false, both touch hooks
 * return false without running the ViewPager code, so children still get their touches but no drag
 * turns the page.
 */
package com.evnofen.aimusic.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ControllableSwipeViewPager extends ViewPager {

    public boolean swipeable = true;

    public ControllableSwipeViewPager(Context context) {
        super(context);
    }

    public ControllableSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
