/*
 * A FrameLayout setting row that inflates its own item layout into itself during construction. It
 * declares only the two-argument constructor, so it is created with an AttributeSet, as layout
 * inflation does.
 */
package com.evnofen.aimusic.features.personalPage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.SettingItemCellBinding

class SettingItemCell : FrameLayout {

    val mContext: Context
    var TAG: String? = null

    var binding: SettingItemCellBinding? = null

    constructor(mContext: Context, atr: AttributeSet?) : super(mContext, atr) {
        this.mContext = mContext

        TAG = SettingItemCell::class.java.simpleName
        // attachToRoot is true, so the inflated root becomes a child of this cell and binding is
        // non-null once construction ends.
        binding = SettingItemCellBinding.inflate(LayoutInflater.from(context), this, true)
        initViews()
        initData()
    }

    fun initViews() {
    }

    fun initData() {
    }
}
