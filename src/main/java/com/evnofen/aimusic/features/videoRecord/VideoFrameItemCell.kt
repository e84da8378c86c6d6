/*
 * Defines a FrameLayout cell that inflates its own binding layout and shows a single image, either
 * a frame bitmap or a placeholder drawable.
 */
package com.evnofen.aimusic.features.videoRecord

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.VideoFrameItemCellBinding
import com.evnofen.aimusic.R

class VideoFrameItemCell(
    val mContext: Context, atr: AttributeSet? = null
) : FrameLayout(mContext, atr) {

    var TAG = VideoFrameItemCell::class.java.simpleName
    var binding: VideoFrameItemCellBinding? = null

    init {
        // Passing attachToRoot true adds the inflated layout as a child of this cell.
        this.binding = VideoFrameItemCellBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        initViews()
        initListeners()
    }

    fun initViews() {
    }

    fun initListeners() {
    }

    fun setFrameBitmap(bitmap: Bitmap) {
        // Reusing the cell for another frame overwrites whatever image it showed before.
        binding?.image?.setImageBitmap(bitmap)
    }

    fun showPlaceholder() {
        // Context.getDrawable(int) requires API level 21 or higher.
        binding?.image?.setImageDrawable(mContext.getDrawable(R.drawable.icon_alpha))
    }
}
