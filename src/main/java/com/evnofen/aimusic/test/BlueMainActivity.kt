/*
 * Shows a screen with two buttons that open other routed screens: one navigates to
 * /evnofen/blue_send and the other to /evnofen/blue_receive. The binding is first read after
 * setContentView, so that call must stay ahead of the listener setup.
 */
package com.evnofen.aimusic.test

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBinding
import app.ui.binding.NavButtonsBinding

@Route(path = "/evnofen/blue_main")
class BlueMainActivity : BaseActivity() {
    private val binding by viewBinding(NavButtonsBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blue_main)
        binding.btnGoToSend.setDefaultThrottledClickListener {
          RouteNavigator.navigate("/evnofen/blue_send")
        }
        binding.btnGoToReceive.setDefaultThrottledClickListener {
            RouteNavigator.navigate("/evnofen/blue_receive")
        }
    }
}
