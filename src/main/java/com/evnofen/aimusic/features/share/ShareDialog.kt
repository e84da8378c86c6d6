/*
 * Shows a bottom-anchored dialog that lists share channels and reports the user's pick, or a
 * cancel, through one callback. onCreate sizes and pads the window, inflates the content and fills
 * the list through ShareChannelAdapter. The list layout depends on orientation and is applied
 * again after the dialog is attached.
 */
package com.evnofen.aimusic.features.share

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityHelper

class ShareDialog(
    private val ctx: Context,
    private val channels: List<ShareChannel>,
    private val onClick: (ShareChannel) -> Unit,
    private val title: String
) : SlideBottomDialog(ctx, R.style.VideoShareDialog) {
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The post runs after attachment with the current orientation. If onCreate has not yet
        // found the list, it does nothing.
        recyclerView?.post {
            val orientation = context.resources.configuration.orientation
            updateLayoutManager(orientation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orientation = ctx.resources.configuration.orientation
        // In landscape, keep the content clear of the system bar on the right side
        val padding = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Once insets are dispatched, the real right system-bar inset replaces the estimated
            // padding set below.
            ViewCompat.setOnApplyWindowInsetsListener(window!!.decorView) { v, insets ->
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                window!!.decorView.setPadding(0, 0, systemInsets.right, 0)
                insets
            }
            // This navigation bar height is only the initial right padding, used until the insets
            // listener runs.
            ActivityHelper.getNavigationBarHeight(ctx)
        } else {
            0
        }
        window!!.decorView.setPadding(0, 0, padding, 0)
        // These attributes make the window full width and wrap-content height, pinned to the
        // bottom centre.
        window!!.attributes.let {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            window!!.attributes = it
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val shareDialogLayout = LayoutInflater.from(ctx).inflate(R.layout.share_dialog, null)
        setContentView(shareDialogLayout)
        val titleTv = shareDialogLayout.findViewById<TextView>(R.id.titleTv)
        titleTv?.text = title
        recyclerView = shareDialogLayout.findViewById<RecyclerView?>(R.id.recyclerView)
        updateLayoutManager(orientation)
        val shareChannelAdapter = ShareChannelAdapter(channels, onClick)
        recyclerView?.adapter = shareChannelAdapter
        // Cancellation is reported to the caller as a pseudo-channel with id -1
        setOnCancelListener {

            // Back presses and outside touches both land here, so the caller sees id -1 rather
            // than silence.
            onClick(ShareChannel(-1, "取消", "cancel", R.mipmap.icon_share_close))
        }
        shareDialogLayout.findViewById<View>(R.id.cancelBtn)?.setOnClickListener {
            // dismiss() does not fire the cancel listener, so the callback is invoked explicitly
            // and runs exactly once.
            dismiss()
            onClick(ShareChannel(-1, "取消", "cancel", R.mipmap.icon_share_close))
        }
    }

    private fun updateLayoutManager(orientation: Int) {
        recyclerView?.layoutManager = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        } else {
            // Portrait uses five columns, so seven channels lay out as a row of 5 and then a row
            // of 2. Landscape uses a single scrolling row.
            GridLayoutManager(context, 5)
        }
    }
}
