/*
 * Shows a list of WifiInfo rows in a RecyclerView, each drawn by a WifiItemCell. Each cell gets
 * its item, whether it is the last row, the shared connected and selectable flags, and the click
 * callback. The setters only store values and never notify the adapter, so callers must refresh it
 * themselves after changing the items or flags.
 */
package com.evnofen.aimusic.wifi.client

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.base.GenericViewHolder

class WifiItemAdapter(
    private val onItemOptionClick: (WifiInfo, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<WifiInfo> = ArrayList()

    //连接的wifi是否有wifi连接的信息
    private var connected = false
    private var selectable = false

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }
    fun getConnected(): Boolean{
        return connected
    }
    fun setItems(list: List<WifiInfo>) {
        items = list
    }

    fun setConnected(value: Boolean) {
        connected = value
    }

    override fun getItemCount(): Int = items.size
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return GenericViewHolder(WifiItemCell(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Skips binding when the position is past the end of the current list, which can happen
        // when items is replaced without a refresh.
        if (items.size > position) {
            val item = items[position]

            (holder.itemView as WifiItemCell).bind(
                item,
                position == items.size - 1,
                connected,
                selectable,
                onItemOptionClick
            )
        }
    }
}
