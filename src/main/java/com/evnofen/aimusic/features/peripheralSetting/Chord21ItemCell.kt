/*
 * A grid cell that shows one chord label, presumably one of twenty-one given the data list it
 * reads, and opens a chord-setting dialog when tapped. Two view-model streams drive it: the
 * chord-label list sets the text and the dialog's preset chord, and the positions7 set picks the
 * background colour level. bind() must run before the observers can use a position, because they
 * ignore updates while the position is negative. Every path that paints the background uses the
 * position's remainder mod 3 to choose top-rounded, square or bottom-rounded corners, so each
 * group of three cells reads as one column.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.ui.binding.ChordCellBinding
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.setting.ChordLevelColor
import com.evnofen.aimusic.setting.FingerChordHelper
import com.evnofen.aimusic.utils.runOnMain

class Chord21ItemCell(val mContext: Context, atr: AttributeSet? = null) : FrameLayout(mContext,atr) {
    var viewModel: BasePresetViewModel? = null
    var TAG = Chord21ItemCell::class.java.simpleName
    /**
     * -1 marks an unbound cell, and the chord-label observer skips its updates until bind() sets a
     * real index.
     */
    var mPosition = -1
    var binding : ChordCellBinding? = null
    init {
        binding = ChordCellBinding.inflate(LayoutInflater.from(context),this,true)
        // The view model is chosen once, when the cell is built, so later changes to
        // PresetViewModelWrap's selection do not reach this cell.
        viewModel = PresetViewModelWrap.select()

        setupViews()
        initData()
    }
    fun setupViews() {
    }

    fun initData() {
        viewModel?.chordTwentyOneValues?.observeInContext(mContext, Observer {
            runOnMain {
                if (mPosition>=0){
                    var label = it?.get(mPosition)
                    label?.let {
                        // "Maj" is stripped only for display, for example "CMaj" shows as "C",
                        // while the lookup below still uses the full label.
                        binding?.textView?.text = it.replace("Maj","")
                        val pair = FingerChordHelper.PairsByName[it]
                        if (pair != null){
                            // This replaces the generic listener set in bind(), so taps on a known
                            // chord open the dialog already filled with its chord and fingerboard.
                            setDefaultThrottledClickListener(this){
                                PresetChordSettingDialog(mContext, mPosition, FingerChordHelper.ChordsByIndex[pair.second],FingerChordHelper.FingerboardsByIndex[pair.first],false).show()
                            }
                        }

                    }
                }

            }
        })
        viewModel?.positions7?.observeInContext(mContext,Observer{
            runOnMain {
                if (it.contains(mPosition)){
                    // Index 0 is kept for cells outside the set. For example, position 4 gives 1 +
                    // 4/3 = 2, so it uses level 2 with square corners because 4 % 3 = 1.
                    val colorLevel = ChordLevelColor.values()[1 + ((mPosition / 3))]
                    // position / 3 picks the colour level, position % 3 picks which corners are rounded
                    if (mPosition % 3 == 0) {
                        ScreenUtils.setTopRoundedBackground(binding?.textView, 8f, colorLevel.color)
                    }else if(mPosition % 3 == 1) {
                        ScreenUtils.setRoundedBackground(binding?.textView, 0f, colorLevel.color)
                    }else{
                        ScreenUtils.setBottomRoundedBackground(binding?.textView, 8f, colorLevel.color)
                    }
                }else{

                    val colorLevel = ChordLevelColor.values()[0]
                    if (mPosition % 3 == 0) {
                        ScreenUtils.setTopRoundedBackground(binding?.textView, 8f, colorLevel.color)
                    }else if(mPosition % 3  == 1) {
                        ScreenUtils.setRoundedBackground(binding?.textView, 0f, colorLevel.color)
                    }else{
                        ScreenUtils.setBottomRoundedBackground(binding?.textView, 8f, colorLevel.color)
                    }
                }

            }
        })
    }


    fun bind(position:Int) {
        mPosition = position
        // The default colour and a dialog with no preset are applied first, and the label lookup
        // below overrides the listener when the chord name is known.
        val colorLevel = ChordLevelColor.values()[0]
        setDefaultThrottledClickListener(this) {
            PresetChordSettingDialog(mContext, mPosition, null,null,false).show()
        }
        if (mPosition % 3 == 0) {
            ScreenUtils.setTopRoundedBackground(binding?.textView, 8f, colorLevel.color)
        }else if(mPosition % 3 == 1) {
            ScreenUtils.setRoundedBackground(binding?.textView, 0f, colorLevel.color)
        }else{
            ScreenUtils.setBottomRoundedBackground(binding?.textView, 8f, colorLevel.color)
        }
        var label = viewModel?.chordTwentyOneValues?.value?.get(position)
        label?.let {
            binding?.textView?.text = it.replace("Maj","")
            val pair = FingerChordHelper.PairsByName[it]
            if (pair != null){
                setDefaultThrottledClickListener(this){
                    PresetChordSettingDialog(mContext, mPosition, FingerChordHelper.ChordsByIndex[pair.second],FingerChordHelper.FingerboardsByIndex[pair.first], false).show()
                }
            }

        }

    }
}
