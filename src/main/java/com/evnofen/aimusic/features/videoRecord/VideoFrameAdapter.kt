/*
 * Shows a fixed number of video frame thumbnails in a RecyclerView, with one cell for each index
 * from 0 to len minus one. Binding looks up the shared LruCache by position and draws the bitmap
 * on a hit. On a miss, or when the cached bitmap has been recycled, it hands the position to the
 * request listener so outside code can load that frame. When a holder is recycled its cell is
 * reset to a placeholder, so a reused cell never keeps an old frame.
 */
package com.evnofen.aimusic.features.videoRecord

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.base.GenericViewHolder
import com.evnofen.aimusic.utils.dpToPxInt

/**
 * 缩略图列表适配器（支持复用）
 * 复用 ViewHolder，从 LRU 缓存读取缩略图，未命中时通知外部加载
 */
class VideoFrameAdapter(
    private val mContext: Context,
    private val frameWidth: Int,
    private val len: Int,
    private val bitmapMap: LruCache<Int, Bitmap>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is null, cache misses are ignored and no frame is requested.
     */
    private var frameRequestListener: ((Int) -> Unit)? = null

    fun setFrameRequestListener(listener: ((Int) -> Unit)?) {
        frameRequestListener = listener
    }

    override fun getItemCount() = len

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bitmap = bitmapMap.get(position)
        if (bitmap != null && !bitmap.isRecycled) {
            // 缓存命中，直接显示
            (holder.itemView as VideoFrameItemCell).setFrameBitmap(bitmap)
        } else {
            // 请求外部加载
            frameRequestListener?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = VideoFrameItemCell(mContext)
        cell.layoutParams = ViewGroup.LayoutParams(frameWidth, dpToPxInt(50))
        return GenericViewHolder(cell)
    }

    // ViewHolder 回收时清理（防止复用时显示旧图）
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as VideoFrameItemCell).showPlaceholder()
    }
}
