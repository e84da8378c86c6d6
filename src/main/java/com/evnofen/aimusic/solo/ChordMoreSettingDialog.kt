/*
 * Shows a chord display settings dialog with three options: level, chord name, or hidden. Taps
 * never restyle the options directly. Each tap only writes a ChordShowTypeEnums value into the
 * activity's ChordMidiViewModel. The observer on showChordType then repaints all three TextViews,
 * so the highlight always follows the view model's current value.
 */
package com.evnofen.aimusic.solo

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.bind
import com.evnofen.aimusic.base.observe
import com.evnofen.aimusic.features.components.BaseDialog
import com.evnofen.aimusic.features.chord.ChordMidiViewModel
import com.evnofen.aimusic.features.chord.ChordShowTypeEnums
import app.ui.binding.DialogChordMoreSettingBinding

class ChordMoreSettingDialog(mContext: Context) : BaseDialog(mContext) {
    /**
     * Kept as a field because it is used twice: to look up the host activity and as the first
     * argument to observe.
     */
    var mContext: Context = mContext
    private lateinit var binding: DialogChordMoreSettingBinding
    var viewModel: ChordMidiViewModel? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogChordMoreSettingBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        val activity = ActivityUtils.getActivity(mContext)
        // Scoping to the activity means the dialog shares one ViewModel instance with the
        // activity's other users. If no activity is found, viewModel stays null, so taps do
        // nothing and no observer is registered.
        viewModel = activity?.let { ViewModelProvider(it).get(
            ChordMidiViewModel::class.java
        ) }
        bind(binding.showLevelTv) { it -> viewModel?.setShowChordType(ChordShowTypeEnums.SHOW_LEVEL) }
        bind(binding.hideChordTv) { it ->
            viewModel?.setShowChordType(ChordShowTypeEnums.HIDE_ALL)
        }
        bind(binding.showChordNameTv) { it ->
            viewModel?.setShowChordType(ChordShowTypeEnums.SHOW_CHORD)
        }
        // Highlight the option that matches the current show type
        viewModel?.showChordType?.observe(mContext) { it ->
            when (it) {
                ChordShowTypeEnums.SHOW_LEVEL -> {
                    setTextStyle(binding.showLevelTv, true)
                    setTextStyle(binding.showChordNameTv, false)
                    setTextStyle(binding.hideChordTv, false)
                }

                ChordShowTypeEnums.SHOW_CHORD -> {
                    setTextStyle(binding.showLevelTv, false)
                    setTextStyle(binding.showChordNameTv, true)
                    setTextStyle(binding.hideChordTv, false)
                }

                else -> {
                    // Any value other than SHOW_LEVEL or SHOW_CHORD, including HIDE_ALL,
                    // highlights the hide option.
                    setTextStyle(binding.showLevelTv, false)
                    setTextStyle(binding.showChordNameTv, false)
                    setTextStyle(binding.hideChordTv, true)
                }
            }
        }
    }

    /**
     * Selected options get black text on the bg_10_ffffff drawable. Unselected options get white
     * text, and passing resource 0 clears their background.
     */
    fun setTextStyle(view: TextView, isSelected: Boolean) {
        if (isSelected) {
            view.setTextColor(Color.BLACK)
            view.setBackgroundResource(R.drawable.bg_10_ffffff)
        } else {
            view.setTextColor(Color.WHITE)
            view.setBackgroundResource(0)
        }
    }
}
