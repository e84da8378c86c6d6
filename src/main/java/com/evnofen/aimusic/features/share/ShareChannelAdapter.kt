/*
 * Binds a fixed list of share channels to RecyclerView rows, showing each channel's icon and name
 * and passing a tap to the callback along with that channel. Rows are inflated from
 * item_share_channel, and the holder looks up its two views once, so each bind only sets values.
 */
package com.evnofen.aimusic.features.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.R

class ShareChannelAdapter(private val items: List<ShareChannel>, private val onClick: (ShareChannel) -> Unit) : RecyclerView.Adapter<ShareChannelAdapter.ShareChannelViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ShareChannelViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_share_channel, parent, false)
    )

    override fun onBindViewHolder(holder: ShareChannelViewHolder, position: Int) {
        val shareChannel = items[position]
        holder.icon.setImageResource(shareChannel.iconResId)
        holder.nameText.text = shareChannel.name
        // The listener is replaced on every bind, so a recycled row reports the channel now at its
        // position rather than an earlier one.
        holder.itemView.setOnClickListener {
            onClick(shareChannel)
        }
    }

    override fun getItemCount() = items.size

    class ShareChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iconIv)
        val nameText: TextView = itemView.findViewById(R.id.nameTv)
    }
}
