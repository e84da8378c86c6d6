/*
 * Supplies state views for the hot music list, where the empty, error and network-error views all
 * call the same retry callback. A null callback makes those retries do nothing. The loading view
 * sits 40dp below the top and has a transparent background.
 */
package com.evnofen.aimusic.main

import android.content.Context
import android.view.View
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.widgets.status.DefaultLoadingViewV2
import com.evnofen.aimusic.base.widgets.status.DefaultStateViewFactory
import com.evnofen.aimusic.base.widgets.status.EmptyCell
import com.evnofen.aimusic.base.widgets.status.ErrorCell
import com.evnofen.aimusic.base.widgets.status.NetErrorCell
import com.evnofen.aimusic.utils.dpToPxInt

class HotMusicMultiStatusProvider(private var retryCallback: (() -> Unit)?) : DefaultStateViewFactory() {
    override fun createEmptyView(context: Context): View {
        return EmptyCell(context, {
            retryCallback?.invoke()
        })
    }

    override fun createErrorView(context: Context): View {
        return ErrorCell(context, {
            retryCallback?.invoke()
        })
    }

    override fun createLoadingView(context: Context?): View {
        // A null context falls back to the resumed activity, and if both are null the `!!` throws.
        return DefaultLoadingViewV2((context ?: AppManager.getResumedActivity())!!, null).apply {
            // The margin is given in pixels, converted from 40dp.
            this.setMarginTop(40.dpToPxInt())
            this.setBackgroundResource(R.color.transparent)
        }
    }

    override fun createNetErrorView(context: Context): View {
        return NetErrorCell(context, {
            retryCallback?.invoke()
        })
    }
}
