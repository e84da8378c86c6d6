/*
 * Shows a fixed row of three preset buttons and ignores the songs list. Each bind sizes the title
 * to a share of the screen width, labels it by position and highlights the row at selectedIndex. A
 * click notifies listener, records the new selection and rebinds every row so the highlight moves.
 */
package com.evnofen.aimusic.setting

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.InstrumentItemBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.setOnSingleClickListener
import com.evnofen.aimusic.features.chord.bean.SongInfo
import com.evnofen.aimusic.utils.dpToPxInt

@SuppressLint("NotifyDataSetChanged")
class InstrumentAdapter : RecyclerView.Adapter<InstrumentAdapter.ItemViewHolder>() {
    /**
     * 当前选中的预设下标
     */
    var selectedIndex = 0
    var listener: OnPresetClickListener? = null

    var songs: List<SongInfo> = ArrayList()

    inner class ItemViewHolder(var binding: InstrumentItemBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {

        fun bind(songInfo: SongInfo?, position: Int) {
            // Subtracts four 16dp gaps from the screen width and splits the rest three ways, for
            // example 1080px at density 3 gives (1080 - 192) / 3 = 296px.
            val width =
                (ScreenUtils.getCachedScreenWidth() - 16.dpToPxInt() * 4) / 3
            val params =
                binding.titleTv.getLayoutParams()
            if (null != params) {
                params.width = width
            }

            binding.titleTv.text = "预设${position + 1}"
            val view: View = binding.getRoot()
            view.setOnSingleClickListener { _: View ->
                listener?.onPresetClick(position)
                // The listener runs before this assignment, so reading selectedIndex inside the
                // callback still gives the previous preset.
                selectedIndex = position
                notifyDataSetChanged()
            }

            //设置选中
            if (position == selectedIndex) {
                binding.titleTv.setBackgroundResource(R.drawable.bg_6_524af1)
            } else {
                binding.titleTv.setBackgroundResource(R.drawable.bg_6_272d35)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = InstrumentItemBinding.inflate(
            LayoutInflater.from(parent.getContext()),
            parent,
            false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // songInfo is passed as null because bind never reads it.
        holder.bind(null, position)
    }

    override fun getItemCount(): Int {
        return 3
    }


    interface OnPresetClickListener {
        fun onPresetClick(pos: Int)
    }
}
