/*
 * Network-error placeholder that inflates its layout into itself and, during construction, binds
 * its refresh button to the optional callback. initExtra runs after initView and has no body.
 */
package com.evnofen.aimusic.base.widgets.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import app.ui.binding.NetErrorCellBinding

class NetErrorCell(val mContext: Context, val refreshCallback: (() -> Unit)?, atr: AttributeSet? = null) : FrameLayout(mContext, atr) {
    var TAG = NetErrorCell::class.java.simpleName
    var binding: NetErrorCellBinding? = NetErrorCellBinding.inflate(LayoutInflater.from(context), this, true)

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

}
