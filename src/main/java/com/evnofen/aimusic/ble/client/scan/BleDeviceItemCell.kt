/*
 * List-row view that inflates ble_device_item_cell into itself during construction. initViews and
 * initListeners run right after the inflation and have empty bodies, so the row shows the layout
 * as inflated.
 */
package com.evnofen.aimusic.ble.client.scan

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.evnofen.aimusic.R
import com.evnofen.aimusic.utils.inflateView

class BleDeviceItemCell(
    context: Context, atr: AttributeSet? = null
): FrameLayout(context, atr) {
    val mContext: Context = context
    var TAG = BleDeviceItemCell::class.java.simpleName
    init {
        inflateView(R.layout.ble_device_item_cell)
        initViews()
        initListeners()
    }
    fun initViews() {

    }
    fun initListeners() {
    }
}
