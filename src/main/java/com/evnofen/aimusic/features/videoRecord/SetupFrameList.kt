/*
 * Builds the horizontal frame strip and binds two playback observers for the clip widget. A bitmap
 * cache is handed to VideoFrameAdapter, whose frame requests go to loadFrame. Each record-time
 * update places the progress bar and touch view between the trim handles and refreshes the time
 * label. A position past the cut end pauses the player and seeks it back to the cut start. A
 * second observer switches the play/pause icon. The code reads frame and pxDuration as
 * setupFrameCount sets them.
 */
package com.evnofen.aimusic.features.videoRecord

import android.graphics.Bitmap
import android.util.LruCache
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.utils.dpToPxInt
import logging.Logger
import kotlin.math.abs

internal suspend fun VideoClipWidget.setupFrameList() {
    // With no sizeOf override, LruCache counts entries, so at most 100 bitmaps are kept and the
    // least recently used is evicted first.
    bitmapMap = LruCache<Int, Bitmap>(100)

    adapter = VideoFrameAdapter(
        context,
        frameWidth,
        frame,
        bitmapMap
    )
    adapter?.setFrameRequestListener { pos -> loadFrame(pos) }

    val layoutManager: LinearLayoutManager = CustomLinearLayoutManager(context)
    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
    binding?.recyclerview?.layoutManager = layoutManager

    // 设置Adapter
    binding?.recyclerview?.adapter = adapter

    // Returns early until readyData is true, and while the progress bar is being dragged.
    viewModel?.recordTimeData?.observeInContext(context, FunctionObserver<Long> { position ->
        // 播放位置变更
        viewModel?.run {
            if (readyData?.value != true) {
                return@FunctionObserver
            }
            val cutInfo = getCutInfo()
            val start = cutInfo.startTime
            val end = cutInfo.endTime

            if (isProgressDragging) {
                return@FunctionObserver
            }

            // Clamping keeps the bar inside the cut: start 2000, end 8000, position 9000 gives
            // current 8000.
            val current = position.coerceIn(start, end)
            val leftMargin = (binding?.frameLeft?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
            // Offset is left margin plus elapsed time divided by time per pixel, plus 32dp. For
            // example, margin 40, elapsed 3000 and pxDuration 10 give 340 plus 32dp.
            // coerceAtLeast(1) avoids dividing by zero when pxDuration is 0.
            var offsetPx = leftMargin + ((current - start) / pxDuration.coerceAtLeast(1)).toInt() + 32.dpToPxInt()
            // The right handle's margin caps the offset so the bar never passes it.
            val rightMargin = (binding?.frameRight?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
            if (offsetPx > rightMargin) {
                offsetPx = rightMargin
            }

            Logger.debug(
                TAG,
                "position $position current $current offsetPx $offsetPx start $start end $end  (current - start) ${current - start}"
            )
            // The bar only moves when the right handle isn't being dragged and the position
            // differs from the dragged seek time by more than 5.
            if (!rightDownIng && abs(progressTime - current) > 5) {
                // After the reset, later updates are compared against 0 instead of the dragged
                // seek time.
                progressTime = 0
                // 更新进度条位置
                (binding?.clipPlayProgressBar?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.leftMargin = offsetPx
                    binding?.clipPlayProgressBar?.layoutParams = it
                }
                (binding?.clipDragTouchView?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    // Centres the touch view on the bar. Before layout its width is 0, so it
                    // starts at offsetPx.
                    it.leftMargin = offsetPx - (binding?.clipDragTouchView?.width ?: 0) / 2
                    binding?.clipDragTouchView?.layoutParams = it
                }
                // The label is elapsed time within the cut over the rounded cut length, with 00:00
                // for any part that comes back null.
                val timeText =
                    "${viewModel?.formatDuration(current - start) ?: "00:00"}/${
                        viewModel?.formatDuration(roundCutTime(cutInfo.totalTime))
                            ?: "00:00"
                    }"
                binding?.tvTime?.text = timeText
            }
            // Uses the raw position rather than the clamped value, so playback that runs past the
            // cut end rewinds to the start.
            if (position > end) {
                viewModel?.player?.pause()
                viewModel?.player?.seekTo(start)
            }
        }
    })

    // Ignores the emitted value and reads player.isPlaying directly to pick the icon.
    viewModel?.playingData?.observeInContext(context, FunctionObserver<Boolean> {
        if (viewModel?.player?.isPlaying == true) {
            binding?.ivState?.setImageResource(R.mipmap.icon_crop_pause)
        } else {
            binding?.ivState?.setImageResource(R.mipmap.icon_crop_play)
        }
    })
}
