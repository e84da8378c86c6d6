/*
 * A LinearLayoutManager whose horizontal scrolling can be switched off through a public flag, and
 * whose layout pass catches index errors instead of letting them reach RecyclerView.
 */
package com.evnofen.aimusic.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Read on every canScrollHorizontally call, so setting it takes effect at the next scroll
     * query; while false the parent class decides.
     */
    public boolean scrollDisabled = false;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isScrollDisabled() {
        return scrollDisabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        if (isScrollDisabled()) {
            return false;
        }
        return super.canScrollHorizontally();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the parent layout pass is caught and not rethrown, so
        // this call returns normally.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            ex.getLocalizedMessage();
        }
    }
}
