/*
 * A FrameLayout that inflates the network-error layout and, on a throttled tap of its refresh
 * button, first runs the optional refreshCallback and then asks the shared LanbeRelViewModel to
 * reload. Which data it reloads depends on fingerType: the MyWorker data or the discover data. The
 * view model comes from the context's ViewModelStoreOwner, so the cell drives the same instance
 * its screen uses.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.NetErrorCellBinding
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.utils.launchMainFromContext

class LanbeRelNetErrorCell(
    val mContext: Context,
    val fingerType: FingerType,
    val refreshCallback: (() -> Unit)?,
    atr: AttributeSet? = null,
) : FrameLayout(mContext, atr) {

    var TAG = LanbeRelNetErrorCell::class.java.simpleName
    var binding: NetErrorCellBinding? =
        NetErrorCellBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null when the context has no ViewModelStoreOwner; every reload call below is null-safe, so a
     * tap then does nothing beyond refreshCallback.
     */
    var viewModel: LanbeRelViewModel? =
        mContext.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(LanbeRelViewModel::class.java) }

    init {
        initView()
        initData()
    }

    private fun initView() {
        binding?.btnRefresh?.setDefaultThrottledClickListener({ _ ->
            refreshCallback?.invoke()

            if (fingerType == FingerType.MyWorker) {
                val keyword = viewModel?.myWorkKeywordLive?.value

                // A null or empty keyword means no search is active, so the plain list is
                // reloaded; otherwise the current search is run again with the same keyword.
                if (keyword.isNullOrEmpty()) {
                    mContext.launchMainFromContext { viewModel?.listUserItem(true) }
                } else {
                    viewModel?.searchMyWork(keyword, true)
                }
            } else {
                val keyword = viewModel?.discoverKeywordLive?.value

                if (keyword.isNullOrEmpty()) {
                    mContext.launchMainFromContext {  viewModel?.discoverItemList(true)}
                } else {
                    viewModel?.searchDiscover(keyword, true)
                }
            }
        })
    }

    private fun initData() {

    }
}
