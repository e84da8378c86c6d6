package com.evnofen.aimusic.features.peripheralSetting

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.setting.ChordLevelColor

/**
 * The 7 chords of the 7-key mode, one row each, from chordSevenValues of the selected view model.
 * A tap opens the chord dialog for that position.
 */
class PresetAdapter(val mContext: Context) : RecyclerView.Adapter<PresetAdapter.Holder>() {
    private val viewModel: BasePresetViewModel = PresetViewModelWrap.select()

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    init {
        viewModel.chordSevenValues.observeInContext(mContext, Observer {
            @SuppressLint("NotifyDataSetChanged")
            notifyDataSetChanged()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(mContext)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(48))
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        return Holder(textView)
    }

    override fun getItemCount(): Int = 7

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // "Maj" is removed only from the displayed text, as in the 21-key grid.
        holder.textView.text = viewModel.chordSevenValues.value?.get(position)?.replace("Maj", "") ?: ""
        ScreenUtils.setRoundedBackground(holder.textView, 8f, ChordLevelColor.values()[0].color)
        holder.textView.setDefaultThrottledClickListener {
            PresetChordSettingDialog(mContext, position, null, null, true).show()
        }
    }
}
