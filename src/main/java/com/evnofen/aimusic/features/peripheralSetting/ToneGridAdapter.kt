package com.evnofen.aimusic.features.peripheralSetting

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The 21 chords of the 21-key mode, each a [Chord21ItemCell] of itemWidth px, which shows and
 * updates its own chord.
 */
class ToneGridAdapter(val mContext: Context, private val itemWidth: Int) : RecyclerView.Adapter<ToneGridAdapter.Holder>() {

    class Holder(val cell: Chord21ItemCell) : RecyclerView.ViewHolder(cell)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val cell = Chord21ItemCell(mContext)
        cell.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(cell)
    }

    override fun getItemCount(): Int = 21

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.cell.bind(position)
    }
}
