/*
 * Shows nearby networks as WifiInfoBean rows drawn by SurroundingWifiItemCell and marks the row
 * whose wifiAccount matches the stored selected account. Changing the list or the selection
 * rebinds every row through notifyDataSetChanged. A click passes the tapped bean to the callback.
 */
package com.evnofen.aimusic.wifi.client

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.base.GenericViewHolder
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.WifiInfoBean

class WifiSurroundingAdapter(
    private val onClickListener: (WifiInfoBean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<WifiInfoBean> = ArrayList()
    private var selectedAccount: String? = null

    fun setItems(list: List<WifiInfoBean>) {
        items = list
        notifyDataSetChanged()
    }
    fun setSelectedAccount(account: String?) {
        selectedAccount = account
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return GenericViewHolder(SurroundingWifiItemCell(parent.context).apply {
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
        // Guards against a position past the end of the current list.
        if (items.size > position) {
            val item = items[position]
            // A null selection marks no row. Matching is by string equality only, so two items
            // that share the selected account are both marked.
            val isSelected = selectedAccount != null &&
                    selectedAccount == item.wifiAccount

            (holder.itemView as SurroundingWifiItemCell).bind(
                item,
                position == items.size - 1,
                isSelected,
                onClickListener
            )
        }
    }
}
