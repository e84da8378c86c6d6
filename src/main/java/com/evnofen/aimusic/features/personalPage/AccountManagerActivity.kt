/*
 * Screen showing the current account's ucid and phone number, with a close button and a link that
 * opens the Flutter account cancellation page. onCreate sets the layout first, then runs
 * setupActivity, then initView. The binding is built from the activity's root view, so initView
 * has to run after setContentView has inflated the layout.
 */
package com.evnofen.aimusic.features.personalPage

import android.os.Bundle
import androidx.activity.ComponentActivity
import app.ui.binding.ActivityAccountManagerBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.setupActivity
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage

@Route(path = "/evnofen/account_manager")
class AccountManagerActivity : BaseActivity() {

    private val binding : ActivityAccountManagerBinding by ViewBindingProperty { activity : ComponentActivity ->
        ActivityAccountManagerBinding.bind(ActivityBindingUtil.getRootView(activity))
    }

    private fun initView() {
        // A missing account or a null value shows an empty string, so no null reaches the text
        // view.
        binding.tvUcid.setText(AccountManager.getCurrentAccount()?.ucid ?: "")
        binding.tvPhoneNumber.setText(AccountManager.getCurrentAccount()?.phoneNumber ?: "")
        binding.tvCancelAccount.setDefaultThrottledClickListener {
            // Opens the cancellation page through the Flutter helper once the engine is ready, not
            // by starting an Android activity.
            FlutterBootsHelper.openPageByUrlWhenEngineReady(
                this,
                FlutterPage.CancelAccountPage.value
            )
        }
        // Closes only this screen and does nothing else to the account.
        binding.btnClose.setDefaultThrottledClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_manager)
        setupActivity(this)
        initView()
    }
}
