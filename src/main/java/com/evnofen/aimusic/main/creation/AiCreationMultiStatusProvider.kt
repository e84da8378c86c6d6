/*
 * Supplies the views a multi-state container shows for empty, error, loading and network-error
 * states. The empty state is an AiCreationEmptyCell, and error and loading are styled status
 * widgets on a transparent background. Only the network-error view calls refreshCallback.
 */
package com.evnofen.aimusic.main.creation

import android.content.Context
import android.view.View
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.widgets.status.DefaultLoadingViewV2
import com.evnofen.aimusic.base.widgets.status.DefaultStateViewFactory
import com.evnofen.aimusic.base.widgets.status.NetErrorCell
import com.evnofen.aimusic.base.widgets.status.StatusView
import com.evnofen.aimusic.utils.dpToPxInt

class AiCreationMultiStatusProvider(val refreshCallback: (() -> Unit)?) :
    DefaultStateViewFactory() {
    override fun createEmptyView(context: Context): View {
        return AiCreationEmptyCell(context)
    }

    override fun createErrorView(context: Context): View {
        val statusView = StatusView(context).apply {
            setBackgroundRes(R.color.transparent)
            setImageTopMargin(ScreenUtils.pxToDp(60))
            setTipsText("加载错误")
            setOperationVisible(true)
            setOperationText("刷新")
            setOperationClickListener { }
        }
        return statusView.rootView
    }

    override fun createLoadingView(context: Context?): View {
        // Falls back to the currently resumed activity when no context is given; if that is also
        // null, !! throws NullPointerException.
        val ctx: Context = (context ?: AppManager.resumedActivity)!!
        val failView = DefaultLoadingViewV2(ctx, null)
        failView.setBackgroundResource(R.color.transparent)
        // Sizes are converted from dp, for example 40 dp becomes 120 px at density 3.
        failView.setMarginTop(180.dpToPxInt())
        failView.setProgressBarSize(40.dpToPxInt())
        failView.setDescVisibility(false)
        return failView
    }

    override fun createNetErrorView(context: Context): View =
        NetErrorCell(context, { refreshCallback?.invoke() })

}
