/*
 * Builds the view for a state number; MultiStateLayout calls it lazily.
 */
package com.evnofen.aimusic.base.widgets.status;

import android.content.Context;
import android.view.View;

public interface StateViewFactory {
    View createView(Context context, int i);
}
