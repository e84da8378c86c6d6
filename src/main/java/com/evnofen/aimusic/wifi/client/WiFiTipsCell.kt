/*
 * Shows three collapsible help sections, each made of a header, a body and an arrow icon. init
 * gives each header a throttled click handler that toggles only its own body. The body's current
 * visibility is the only state, so no separate flag has to be kept in sync.
 */
package com.evnofen.aimusic.wifi.client

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.WifiTipsCellBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.kex.isVisible
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible

class WiFiTipsCell(val mContext: Context, atr: AttributeSet?) : FrameLayout(mContext, atr) {

    var TAG = WiFiTipsCell::class.java.simpleName

    /**
     * Inflating with attachToParent set to true adds the layout as this cell's child, so no
     * addView call is needed.
     */
    var binding = WifiTipsCellBinding.inflate(LayoutInflater.from(context), this, true)

    init {

        // tips
        binding.lTips.let { nv->
            ViewClickUtils.setDefaultThrottledClickListener(nv) {
                // A visible body is hidden and gets the down arrow; a hidden body is shown and
                // gets the up arrow. Until the first click, the arrow shows whatever image the
                // layout sets.
                binding.llTips.apply {
                    if(isVisible()) {
                        binding.ivTips.setImageResource(R.mipmap.icon_down)
                        makeGone()
                    }else{
                        binding.ivTips.setImageResource(R.mipmap.icon_up)
                        makeVisible()
                    }
                }
            }
        }

        // usage
        binding.lUsage.let { nv->
            ViewClickUtils.setDefaultThrottledClickListener(nv) {
                binding.llUsage.apply {
                    if(isVisible()) {
                        binding.ivUsage.setImageResource(R.mipmap.icon_down)
                        makeGone()
                    }else{
                        binding.ivUsage.setImageResource(R.mipmap.icon_up)
                        makeVisible()
                    }
                }
            }
        }

        // how
        binding.lHow.let { nv->
            ViewClickUtils.setDefaultThrottledClickListener(nv) {
                // The sections toggle independently, so opening one leaves the others as they are.
                binding.llHow.apply {
                    if(isVisible()) {
                        binding.ivHow.setImageResource(R.mipmap.icon_down)
                        makeGone()
                    }else{
                        binding.ivHow.setImageResource(R.mipmap.icon_up)
                        makeVisible()
                    }
                }
            }
        }
    }
}
