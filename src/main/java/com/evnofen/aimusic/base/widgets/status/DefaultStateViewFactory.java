/*
 * Turns a state number into a view by comparing it against the ordinals of MultiState's LOADING,
 * EMPTY, ERROR and NET_ERROR constants and calling the matching create method; MultiStateLayout
 * asks for a view this way the first time a state is shown.
 */
package com.evnofen.aimusic.base.widgets.status;

import android.content.Context;
import android.view.View;

public class DefaultStateViewFactory implements StateViewFactory {
    public View createEmptyView(Context context) {
        throw null;
    }

    public View createErrorView(Context context) {
        throw null;
    }

    public View createLoadingView(Context context) {
        throw null;
    }

    public View createNetErrorView(Context context) {
        throw null;
    }

    /**
     * The int must come from MultiState.X.ordinal(); any other number, including CONTENT's
     * ordinal, matches no branch and yields null.
     */
    @Override
    public View createView(Context context, int i) {
        if (i == MultiState.LOADING.ordinal()) {
            return createLoadingView(context);
        }
        if (i == MultiState.EMPTY.ordinal()) {
            return createEmptyView(context);
        }
        if (i == MultiState.ERROR.ordinal()) {
            return createErrorView(context);
        }
        if (i == MultiState.NET_ERROR.ordinal()) {
            return createNetErrorView(context);
        }
        return null;
    }
}
