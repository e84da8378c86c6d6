/*
 * Empty-state placeholder that inflates its layout into itself and, during construction, binds its
 * refresh button to the optional callback. initView runs first, then initExtra, which has no body.
 * setTitle and setSubTitle replace the two texts.
 */
package com.evnofen.aimusic.base.widgets.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import app.ui.binding.StatusEmptyCellBinding

class EmptyCell(val mContext: Context, val refreshCallback: (() -> Unit)?, atr: AttributeSet? = null) : FrameLayout(mContext, atr) {
    var TAG = EmptyCell::class.java.simpleName
    var binding: StatusEmptyCellBinding? = StatusEmptyCellBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initView()
        initExtra()
    }

    fun initExtra() {
        //业务扩展
    }

    fun initView() {
        // Clicks go through the throttled listener helper, and a null callback leaves the click
        // with nothing to do.
        binding?.btnRefresh?.setDefaultThrottledClickListener {
            refreshCallback?.invoke()
        }
    }

    fun setSubTitle(subTitle:String){
        binding?.tvSubTitle?.text = subTitle
    }
    fun setTitle(title:String){
        binding?.tvTitle?.text = title
    }

}
