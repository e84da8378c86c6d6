/*
 * Supplies a RecyclerView with a fixed 23 finger-mode PressureConfigItemCell views, each built
 * with the flag true and the caller's item width. On binding, a cell gets only its position, so
 * the cell itself looks up whatever it displays.
 */
package com.evnofen.aimusic.test.pressureConfig

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.base.GenericViewHolder

class PressureFingerAdapter(
    private val context: Context,
    private val itemSize: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return 23
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder wraps nothing but a PressureConfigItemCell.
        val itemView: PressureConfigItemCell = viewHolder.itemView as PressureConfigItemCell
        itemView.bind(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = PressureConfigItemCell(context, true)
        itemView.layoutParams = ViewGroup.LayoutParams(
            itemSize,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return GenericViewHolder(itemView)
    }

}
