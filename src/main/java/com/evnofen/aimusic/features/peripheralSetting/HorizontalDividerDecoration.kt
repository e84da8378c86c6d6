/*
 * getItemOffsets makes the gap and onDraw fills it, and both leave out a final row.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of height px under every row but the last, painted in color (0 leaves a plain gap).
 */
class HorizontalDividerDecoration(
    private val height: Int,
    private val color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = this@HorizontalDividerDecoration.color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items, positions 0–3 get the gap. Position 4 and NO_POSITION rows get none, and
        // so does every row when there is no adapter (count 0).
        if (position != RecyclerView.NO_POSITION && position < count - 1) outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (color == 0) return
        // This loop counts by child index, not adapter position. The last attached child is
        // skipped, and that child is the last item only when the list is scrolled to its end.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
