/*
 * Launch screen that only routes, then finishes itself. Inside a main-scope coroutine, a
 * skip-login feature flag sends the user straight to the main route. Otherwise the account is
 * loaded, and the user goes to main only when the login succeeded and this is not a first login.
 * Every other case goes to phone login.
 */
package com.evnofen.aimusic

import android.animation.LayoutTransition
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher

/**
 * 启动页面
 */
class SplashActivity : BaseActivity() {

    private var rootLayout: FrameLayout? = null
    private var navigated = false
    private val logTag = "SplashActivity"
    override fun getStatusBarColor(): Int = Color.BLACK

    /**
     * 启动页初始化之后的钩子，目前为空
     */
    private fun onSplashReady() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullscreen()
        rootLayout =
            FrameLayout(this)
        val containerParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootLayout?.layoutParams = containerParams
        rootLayout?.layoutTransition = LayoutTransition()
        ScopeLauncher.launchMain {
            if (FeatureFlags.shouldSkipLogin()) {
                ARouter.getInstance().build("/evnofen/main").navigation()
                // Finishing after navigation removes the splash screen from the back stack, so
                // pressing Back does not return to it.
                finish()
                return@launchMain
            }
            AccountManager.initAccount()
            val mAccountEntity = AccountManager.getCurrentAccount()
            // Example: a saved account whose loginStatus equals LOGIN_STATUS_SUCCESS.value, with
            // isFirstLogin false, goes to main. A null account, any other status, or a first login
            // goes to phone login.
            if (mAccountEntity != null && mAccountEntity.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value &&
                !FeatureFlags.isFirstLogin()
            ) { // 查看是否首次登录
                ARouter.getInstance().build("/evnofen/main").navigation()
            } else {
                ARouter.getInstance().build("/evnofen/phone_login").navigation()
            }
            navigated = false
            finish()
        }
        this.onSplashReady()
    }
}
