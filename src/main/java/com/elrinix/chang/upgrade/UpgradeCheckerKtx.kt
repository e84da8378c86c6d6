/*
 * Gates app upgrade checks on config readiness and the CPU rule, hands approved checks to
 * UpgradeManager, and starts installation of a downloaded APK. checkWhenConfigReady either runs
 * manualCheck at once or registers a listener that runs it when config becomes active. manualCheck
 * runs on the main scope: it waits briefly for automatic checks, asks CpuAbiHelper.canUpgrade, and
 * shows toasts depending on the manual and tip flags. upgradeSilentOnWifi applies the same delay
 * and CPU rule before scheduling a silent upgrade.
 */
package com.elrinix.chang.upgrade

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.ConfigListener
import com.evnofen.aimusic.upgrade.UpgradeManager
import com.evnofen.aimusic.utils.ScopeLauncher
import java.io.File
import kotlinx.coroutines.delay

/**
 * 提供升级逻辑
 */
object UpgradeCheckerKtx {
    // 自动检查前的延迟
    val autoCheckDelayMillis: Long = 50L

    /**
     * Returns silently when the file is missing; without install permission it opens the
     * unknown-sources settings page and returns, so the caller must invoke it again after
     * permission is granted.
     */
    fun installApk(context: Context, apkFile: File) {
        if (!apkFile.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is set because the context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // getUriForFile needs a FileProvider registered under packageName plus ".fileprovider"
        // that covers this file's path, otherwise it throws.
        val apkUri =
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apkFile)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //授予目录临时共享权限
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        val hasInstallPermission =
            context.packageManager.canRequestPackageInstalls()
        if (!hasInstallPermission) {
            val packageURI =
                Uri.parse("package:" + context.packageName)
            val settingsIntent =
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
            settingsIntent.data = packageURI
            context.startActivity(settingsIntent)
            return
        }
        context.startActivity(intent)
    }

    /**
     * config未准备好时，注册configlistener.
     * config准备好，直接进行check.
     */
    fun checkWhenConfigReady(cancelable: Boolean, isShowCheckingTips: Boolean, isAutoCheck: Boolean) {
        if (!AgcConfigManager.configReady) {
            // config未准备好.
            AgcConfigManager.addConfigListener(
                "cms_upgrade_config",
                ManualCheckListener(cancelable, isShowCheckingTips, isAutoCheck)
            )
        } else {
            // config准备好.
            manualCheck(cancelable, isShowCheckingTips, isAutoCheck)
        }
    }

    /**
     * 检查升级.
     */
    private fun manualCheck(cancelable: Boolean, isShowCheckingTips: Boolean, isAutoCheck: Boolean) {
        ScopeLauncher.launchMain{
            // Only automatic checks wait autoCheckDelayMillis (50 ms) before consulting the CPU
            // rule.
            if (isAutoCheck){
                delay(autoCheckDelayMillis)
            }
            if (CpuAbiHelper.canUpgrade()) {
                if (isShowCheckingTips) {
                    ToastHelper.showShort(
                        AppManager.getContext()
                            .getResources()
                            .getString(R.string.upgrade_checking)
                    )
                }
                UpgradeManager.getInstance().startAutoUpgrade(cancelable, isAutoCheck)
            } else {
                // A blocked manual check tells the user they already have the latest version; a
                // blocked automatic check stays silent.
                if (!isAutoCheck) {
                    ToastHelper.showShort("您使用的版本已是最新的了哦！")
                }
            }
        }
    }


    /**
     * Must run inside a coroutine; it always waits 50 ms and schedules nothing when canUpgrade is
     * false.
     */
    suspend fun upgradeSilentOnWifi(){
        delay(autoCheckDelayMillis)
        if (CpuAbiHelper.canUpgrade()) {
            UpgradeManager.getInstance().scheduleSilentUpgrade()
        }
    }

    /**
     * 配置下发回调监听.
     *
     */
    private class ManualCheckListener(
        private val cancelable: Boolean,
        private val showTip: Boolean,
        private val autoCheck: Boolean
    ) : ConfigListener() {
        /**
         * Runs the deferred check with the flags captured when the listener was registered.
         */
        override fun onConfigActived() {
            manualCheck(cancelable, showTip, autoCheck)
        }
    }
}
