/*
 * Shows exactly one of up to four child layers (content, loading, empty, error) inside a
 * swipe-to-refresh container. onFinishInflate finds the layers by their fixed ids and registers
 * each one found with addLayer. showLayer then makes the chosen layer VISIBLE and the others GONE,
 * and currentLayerId remembers the shown layer. layerViews is created in onFinishInflate, so
 * showLayer, addLayer and setOnLayerClickListener need inflation to have finished first.
 * triggerRefresh shows the spinner and calls the stored refresh listener after a delay.
 */
package com.evnofen.aimusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnofen.aimusic.R;

public class MultiLayerSwipeRefreshLayout extends SwipeRefreshLayout {


    public interface OnLayerClickListener {
        void onLayerClick(View view, int layerId);
    }

    public static final int LAYER_CONTENT = R.id.common_layer_id_content;

    public static final int LAYER_LOADING = R.id.common_layer_id_loading;

    public static final int LAYER_EMPTY = R.id.common_layer_id_empty;

    public static final int LAYER_ERROR = R.id.common_layer_id_error;

    public boolean pullToRefreshEnabled = true;

    public SparseArray<View> layerViews;

    /**
     * Integer.MIN_VALUE marks that no layer has been shown yet.
     */
    public int currentLayerId = Integer.MIN_VALUE;

    public OnRefreshListener refreshListener;

    public OnLayerClickListener layerClickListener;

    public MultiLayerSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiLayerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asking for the layer already shown returns at once; an unregistered id leaves visibility and
     * currentLayerId unchanged.
     */
    public void showLayer(int layerId) {
        if (currentLayerId == layerId) {
            return;
        }

        View view = layerViews.get(layerId);
        if (view != null) {
            this.currentLayerId = layerId;
            // Every registered layer is touched, so all but the chosen one become GONE.
            for (int i = 0; i < layerViews.size(); i++) {
                int key = layerViews.keyAt(i);
                View v = layerViews.get(key);
                v.setVisibility(key == layerId ? View.VISIBLE : View.GONE);
            }
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Layer View not found, layerId:");
            stringBuilder.append(layerId);
        }

    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public int getCurrentLayerId() {
        return currentLayerId;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Capacity 4 matches the four layer ids; a layer whose id is missing from the inflated
        // children is never registered.
        layerViews = new SparseArray<>(4);

        View content = findViewById(R.id.common_layer_id_content);
        View empty = findViewById(R.id.common_layer_id_empty);
        View error = findViewById(R.id.common_layer_id_error);
        View loading = findViewById(R.id.common_layer_id_loading);

        addLayer(LAYER_CONTENT, content);
        addLayer(LAYER_LOADING, loading);
        addLayer(LAYER_EMPTY, empty);
        addLayer(LAYER_ERROR, error);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setEnablePullToRefresh(boolean enable) {
        this.pullToRefreshEnabled = enable;
        setEnabled(pullToRefreshEnabled);
    }

    /**
     * Only layers registered so far get a click handler; addLayer clears the listener on any view
     * added later. The handler reads the field when clicked and reports the layerId captured for
     * its view.
     */
    public void setOnLayerClickListener(final OnLayerClickListener listener) {
        this.layerClickListener = listener;
        for (int i = 0; i < layerViews.size(); i++) {
            int layerId = layerViews.keyAt(i);
            View v = layerViews.get(layerId);
            if (listener == null) {
                v.setOnClickListener(null);
            } else {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getLayerClickListener(MultiLayerSwipeRefreshLayout.this).onLayerClick(view, layerId);
                    }
                });
            }
        }
    }

    public static OnLayerClickListener getLayerClickListener(MultiLayerSwipeRefreshLayout multiLayerSwipeRefreshLayout) {
        return multiLayerSwipeRefreshLayout.layerClickListener;
    }


    /**
     * Kept so notifyRefresh can call the same listener for refreshes started in code.
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * Null views and ids other than the four layers are ignored. The view's id is set to the layer
     * id, a replaced view is hidden, and the new view starts GONE.
     */
    public void addLayer(int layerId, View view) {
        if (view == null) {
            return;
        }
        if (layerId != LAYER_CONTENT && layerId != LAYER_EMPTY && layerId != LAYER_ERROR && layerId != LAYER_LOADING) {
            return;
        }
        View old = layerViews.get(layerId);
        if (old != null && old != view) {
            old.setVisibility(View.GONE);
        }
        view.setId(layerId);
        layerViews.put(layerId, view);
        view.setVisibility(View.GONE);
        view.setOnClickListener(null);
        int shownLayerId = currentLayerId;
        // Cleared so showLayer's same-id early return does not skip re-applying visibility. If
        // content was shown, a new content view becomes visible; if nothing was shown yet,
        // showLayer(MIN_VALUE) finds no view and all layers stay hidden.
        currentLayerId = Integer.MIN_VALUE;
        showLayer(shownLayerId);
    }

    public void triggerRefresh() {
        // A refresh already in progress is not started twice.
        if (isRefreshing()) {
            return;
        }
        setRefreshing(true);
        // The listener runs 400 ms after the spinner is shown, on the view's message queue.
        MultiLayerSwipeRefreshLayout.this.postDelayed(() -> {
            notifyRefresh();
        }, 400);
    }

    public final void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
