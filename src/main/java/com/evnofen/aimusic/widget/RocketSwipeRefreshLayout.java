/*
 * Adds a fixed spinner style to the multi-layer refresh layout. It also makes the layout stop
 * intercepting touches for the rest of a gesture once a child asks it to.
 */
package com.evnofen.aimusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnofen.aimusic.R;

import com.evnofen.aimusic.base.ScreenUtils;

public class RocketSwipeRefreshLayout extends MultiLayerSwipeRefreshLayout {

    /**
     * Set by a child's disallow request and cleared when each gesture starts or ends.
     */
    public boolean disallowIntercept; // disallow（反对）拦截

    public RocketSwipeRefreshLayout(Context context) {
        super(context);
        initView();
    }

    public RocketSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The spinner scales in while moving from 5 dp to 20 dp below the top.
        setProgressViewOffset(true, ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(20.0F));
        setProgressBackgroundColorSchemeResource(android.R.color.white);
        setSize(SwipeRefreshLayout.DEFAULT);
        setColorSchemeResources(R.color.black);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Reset on DOWN, UP or CANCEL, so a child's disallow request lasts only one gesture.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            disallowIntercept = false;
        }
        // While a child's request is active, the gesture goes to the child and the
        // swipe-to-refresh never starts.
        if (!disallowIntercept) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // Recorded here as well, so the check above sees the request for the rest of the gesture.
        disallowIntercept = b;
        super.requestDisallowInterceptTouchEvent(b);
    }
}
