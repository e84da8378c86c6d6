/*
 * Shows a personal settings screen and wires its logout, close, upgrade-check and account-link
 * controls. Logout takes one of two paths. When a feature flag skips confirmation, it logs out at
 * once. Otherwise it shows a bottom confirm dialog in a main-thread coroutine and waits for the
 * user's choice. Both paths show a success toast, clear the local account, then open the phone
 * login route with the task cleared; only the confirmed path also notifies the server.
 */
package com.evnofen.aimusic.features.personalPage

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.elrinix.chang.upgrade.UpgradeCheckerKtx
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.ActivityPersonalSettingBinding
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.features.login.LoginService
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.base.NetworkUtils

@Route(path = "/evnofen/personal_setting")
class PersonalSettingActivity : BaseActivity() {

    val binding by viewBindingActivity(ActivityPersonalSettingBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_setting)
        ActivityHelper.setupStatusBar(activity = this)

        binding.btnLogout.setDefaultThrottledClickListener {
            // This path never calls LoginService.logout, so the server is not told about the
            // logout.
            if (FeatureFlags.skipLogoutConfirm) {
                ToastHelper.showShort("退出登录成功")
                AccountManager.logout()
                ARouter.getInstance().build("/evnofen/phone_login")
                    .withFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    ).navigation()
            } else {
                // The dialog call returns the user's choice, so it runs inside a coroutine
                // launched on the main scope for this activity.
                ScopeLauncher.launchMainFromContext(this) {
                    val result = CommonBottomDialog.showConfirmDialog(
                        this@PersonalSettingActivity,
                        title = "确认退出当前账号吗？",
                        subTitle = null,
                        confirmStr = "确定退出",
                        cancelStr = "取消"
                    )
                    // A false result, from the cancel button, leaves the account logged in and
                    // does nothing.
                    if (result) {
                        // Tell the server about the logout only when it can be reached
                        if (NetworkUtils.isConnected()) {
                            // The server logout is not awaited, so local logout and navigation go
                            // ahead even if the request is slow or fails.
                            ScopeLauncher.launchIo {
                                LoginService.logout()
                            }
                        }
                        ToastHelper.showShort("退出登录成功")
                        AccountManager.logout()
                        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back
                        // cannot return to screens from the logged-out session.
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        ).navigation()
                    }
                }
            }
        }

        binding.btnClose.setDefaultThrottledClickListener {
            finish()
        }

        binding.tvUpgradeCheck.setDefaultThrottledClickListener {
            // A user-triggered check: isAutoCheck is false, and no checking tip is shown while it
            // runs.
            UpgradeCheckerKtx.checkWhenConfigReady(
                cancelable = true,
                isShowCheckingTips = false,
                isAutoCheck = false
            )
        }

        binding.layoutAccountRelevance.setDefaultThrottledClickListener {
            ARouter.getInstance().build("/evnofen/account_manager").navigation()
        }
    }
}
