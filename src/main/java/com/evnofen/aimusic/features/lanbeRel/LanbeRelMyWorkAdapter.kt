/*
 * Feeds a RecyclerView from one of two AiMaterialVO lists, chosen by isCreateTab, and draws each
 * row in a LanbeRelMyWorkItemCell wrapped in a GenericViewHolder. Callers fill the lists, set the
 * flag and notify the adapter themselves. Binding passes each cell its position, its item and this
 * adapter, while recycling or an out-of-range position clears the cell through unbind.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.base.GenericViewHolder
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

class LanbeRelMyWorkAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Picks the list that drives both the count and binding, so changing it needs a notify call
     * before the rows redraw.
     */
    var isCreateTab = false
    var fingerstyleItems = mutableListOf<AiMaterialVO>()
    var createItems = mutableListOf<AiMaterialVO>()

    override fun getItemCount(): Int {
        return if (isCreateTab) {
            createItems.size
        } else {
            fingerstyleItems.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position is its own view type, so a pooled holder is only reused for that same
        // index.
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderView = holder.itemView
        if (holderView is LanbeRelMyWorkItemCell) {
            if (isCreateTab && position < createItems.size) {
                holderView.realBindPreProgress(position, createItems[position], this)
            } else if (!isCreateTab && position < fingerstyleItems.size) {
                holderView.realBindPreProgress(position, fingerstyleItems[position], this)
            } else {
                holderView.unbind()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val recyclerView = LanbeRelMyWorkItemCell(context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return GenericViewHolder(recyclerView)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        val itemView = holder.itemView
        if (itemView is LanbeRelMyWorkItemCell) {
            itemView.unbind()
        }
    }
}
