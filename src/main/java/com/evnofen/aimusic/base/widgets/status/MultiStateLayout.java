/*
 * A FrameLayout that holds one child view per int state and shows one of them at a time. showState
 * hides every registered view, then takes the view for the requested state or has the
 * StateViewFactory build and register it, shows it and records the state. setContentView registers
 * content under MultiState.CONTENT's ordinal, so it is hidden and shown like the other state
 * views.
 */
package com.evnofen.aimusic.base.widgets.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evnofen.aimusic.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class MultiStateLayout extends FrameLayout {
    public static final int IDLE = -1;
    public static final int USER_LIST_VIEW_STATUS_ERROR = 2;
    public static final int USER_LIST_VIEW_STATUS_HAD_MORE_USER = 4;
    public static final int USER_LIST_VIEW_STATUS_HAD_USER = 3;
    public static final int USER_LIST_VIEW_STATUS_NOT_HAD_MORE_USER = 5;
    public static final int USER_LIST_VIEW_STATUS_NO_USER = 1;
    public StateViewFactory stateViewFactory;
    /**
     * Maps a state number to its view; a registered view is also added as a child unless it
     * already had a parent.
     */
    public Map<Integer, View> stateViews = new HashMap();
    public int viewState = -1;

    public interface OnStateListener {
    }

    public void addStateView(int i, View view) {
        if (view != null) {
            try {
                this.stateViews.put(Integer.valueOf(i), view);
                // A view that already has a parent is only tracked, not added, because adding a
                // child that has a parent throws IllegalStateException.
                if (view.getParent() == null) {
                    // Views without layout params fill this layout, since -1 is MATCH_PARENT for
                    // both width and height.
                    if (view.getLayoutParams() == null) {
                        addView(view, new LayoutParams(-1, -1));
                    } else {
                        addView(view);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public View getStateView(int i) {
        return this.stateViews.get(Integer.valueOf(i));
    }

    public void setStateViewFactory(StateViewFactory stateViewFactory) {
        this.stateViewFactory = stateViewFactory;
        // The map is replaced, so views registered earlier, the content view included, are no
        // longer found by showState although they remain children of this layout.
        this.stateViews = new HashMap();
    }

    public View showState(int i) {
        CollectionUtils.forEachEntry(this.stateViews, new CollectionUtils.KeyValueConsumer<Integer, View>() {
            @Override
            public void accept(Integer key, View view) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        View view = this.stateViews.get(Integer.valueOf(i));
        if (view == null) {
            // A factory must have been set before an unregistered state is shown; if it returns
            // null, nothing is added or shown, yet the state is still recorded below.
            view = this.stateViewFactory.createView(getContext(), i);
            addStateView(i, view);
        }
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
        this.viewState = i;
        return view;
    }

    public View getCurStatView() {
        return getStateView(getViewState());
    }

    public Map<Integer, View> getStateViewMap() {
        return this.stateViews;
    }

    public int getViewState() {
        return this.viewState;
    }

    public void setContentView(View view) {
        addStateView(MultiState.CONTENT.ordinal(), view);
    }

    public void setOnStateListener(OnStateListener onStateListener) {
    }

    public MultiStateLayout(Context context) {
        super(context);
    }

    public MultiStateLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MultiStateLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
