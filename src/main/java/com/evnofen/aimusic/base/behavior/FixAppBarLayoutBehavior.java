/*
 * Extends the Material AppBarLayout behavior in two ways. When an ACTION_DOWN reaches k, it reads
 * the base class's private OverScroller by reflection, caches it in scroller, and aborts any
 * animation still running before handing the event to super. After every nested scroll and
 * pre-scroll, the vertical delta goes to stopNestedScrollAtEdge, which ends a non-touch nested
 * scroll on the target. It does so when E() returns 0 and the delta is negative, or E() returns
 * minus the total scroll range and the delta is positive.
 */
package com.evnofen.aimusic.base.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * 按下时中止 AppBarLayout 的惯性滚动，并在到达边界时停止非触摸的嵌套滚动
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public OverScroller scroller;

    public FixAppBarLayoutBehavior() {

    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Goes up two superclasses from the runtime class of data and reads mScroller there. If that
     * class has no such field, it reads fieldName from the next superclass up. Any reflective
     * failure, including a class chain that is too short, is printed and gives null.
     */
    public final Object readPrivateField(Object data, String fieldName) {
        Object scroller = null;
        try {
            Class<?> clazz = data.getClass().getSuperclass().getSuperclass();
            Field scroller_field;
            try {
                scroller_field = clazz.getDeclaredField("mScroller");
            }catch (NoSuchFieldException e){
                scroller_field = clazz.getSuperclass().getDeclaredField(fieldName);
            }
            scroller_field.setAccessible(true);
            scroller = scroller_field.get(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scroller;
    }

    @Override
    public boolean k(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The lookup repeats only until it succeeds; a null or non-OverScroller result leaves
            // the cache empty, so the next ACTION_DOWN tries again.
            if (scroller == null) {
                Object scro = readPrivateField(this, "scroller");
                if(scro != null && scro instanceof OverScroller){
                    scroller = (OverScroller) scro;
                }
            }
            if (scroller != null) {
                scroller.abortAnimation();
            }
        }
        // The event is always passed on, so aborting the scroller only adds to the base handling.
        return super.k(parent, child, ev);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, int consumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dx, dy, consumed, dyUnconsumed, type);
        stopNestedScrollAtEdge(dyUnconsumed,child, target, type);
    }

    /**
     * 非触摸滚动到达顶部或底部时停止嵌套滚动
     */
    public final void stopNestedScrollAtEdge(int dyUnconsumed, AppBarLayout child, View target, int type){
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int offset = this.E();
            // Example: with a total scroll range of 300, a delta of 40 stops the scroll once E()
            // returns -300, and a delta of -40 stops it once E() returns 0. A delta of 0 never
            // stops it.
            if ((dyUnconsumed < 0 && offset == 0) || (dyUnconsumed > 0 && offset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Here the whole requested dy is tested rather than an unconsumed remainder, so the edge
        // check also runs before the target scrolls.
        stopNestedScrollAtEdge(dy, child, target, type);
    }
}
