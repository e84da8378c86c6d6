/*
 * Draws one row of the pressure debug lists, inflated into itself, showing a title, a threshold
 * and a current value for a given position. isFingerType chooses between finger and single-tone
 * data throughout: the name list, the getter used on each config object and, when false, a 20dp
 * left padding on the title. bind must be called with each position the row shows, and initViews
 * and initListeners are empty.
 */
package com.evnofen.aimusic.test.pressureConfig

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.PressureConfigItemBinding
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.utils.dpToPxInt

class PressureConfigItemCell constructor(
    val mContext: Context, val isFingerType: Boolean, atr: AttributeSet? = null) : FrameLayout(mContext, atr)
{
    var TAG = PressureConfigItemCell::class.java.simpleName

    var binding: PressureConfigItemBinding? = null

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    fun initViews() {
    }

    fun initListeners() {
    }

    /**
     * A position beyond the name list gets an empty title rather than throwing; with five names,
     * position 5 shows "".
     */
    fun bind(position: Int) {
        if (isFingerType) {
            if (position < PressureConfigService.fingerNames.size) {
                binding?.titleText?.text = PressureConfigService.fingerNames[position]
            } else {
                binding?.titleText?.text = ""
            }
        } else {
            if (position < PressureConfigService.stringNames.size) {
                binding?.titleText?.text = PressureConfigService.stringNames[position]
            } else {
                binding?.titleText?.text = ""
            }

        }


        // The threshold comes from pressureConfigState and the current value from
        // pressureConfigCache. A null value leaves the matching text as it was.
        var rsp = PressureConfigService.pressureConfigState.value
        if(rsp!=null){
            if (isFingerType) {
                binding?.yuzhiText?.text = "${rsp.getFingerByPosition(position)}"
            } else {
                binding?.yuzhiText?.text = "${rsp.getSingleToneByPosition(position)}"
            }
        }
        rsp = PressureConfigService.pressureConfigCache.value
        if(rsp!=null){
            if (isFingerType) {
                binding?.currentValueText?.text = "${rsp.getFingerByPosition(position)}"
            } else {
                binding?.currentValueText?.text = "${rsp.getSingleToneByPosition(position)}"
            }
        }
        // Each bind replaces the click listener, so the dialog opens for the position bound most
        // recently, with this cell's isFingerType.
        binding?.setupButton?.setDefaultThrottledClickListener {
            PressureSetupDialog(mContext, position, isFingerType).show()
        }
    }

    /**
     * The layout is attached to this FrameLayout. The constructor properties are already set here,
     * so isFingerType can decide the title padding.
     */
    init {
        binding = PressureConfigItemBinding.inflate(LayoutInflater.from(context), this, true)
        if(!isFingerType){
            binding?.titleText?.setPadding(20.dpToPxInt(),0,0,0)
        }
        initViews()
        initListeners()
    }

}
