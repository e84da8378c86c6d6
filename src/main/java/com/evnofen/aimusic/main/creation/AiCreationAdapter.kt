/*
 * Renders a list of AiMaterialVO entries as full-width AiCreationItemCell rows. Each cell is given
 * its position, its item, this adapter and the watermark flag, and its sync state is reset when
 * RecyclerView recycles it.
 */
package com.evnofen.aimusic.main.creation

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.base.GenericViewHolder
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

class AiCreationAdapter(val context: Context, val showWaterMark: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not refresh anything by itself.
     */
    var items: List<AiMaterialVO> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = AiCreationItemCell(context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return GenericViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a recycled cell is only reused for a row at the
        // same position.
        return position
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (items.size > position) {
            (viewHolder.itemView as AiCreationItemCell).bind(
                position,
                items[position],
                this,
                showWaterMark
            )
        }
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        (viewHolder.itemView as? AiCreationItemCell)?.resetSyncState()
    }
}
