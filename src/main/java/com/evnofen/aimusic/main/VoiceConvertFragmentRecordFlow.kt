/*
 * Runs the record-button flow for VoiceConvertFragment. It stops early if the device bind limit is
 * reached or a start or stop animation is still running. Otherwise it marks the record tips as
 * seen and then either starts recording or walks the user through microphone permission. When
 * permission is held, it clears the not-ask-again flag and starts recording. When it is not held,
 * that flag picks the path: a confirm dialog followed by a system permission request, or a direct
 * offer of the app's settings page. It suspends on dialogs, so it must be called from a coroutine,
 * and each later step runs only after the user answers.
 */
package com.evnofen.aimusic.main

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.tracking.StatPoster
import audio.AudioRecordPermission
import com.evnofen.aimusic.DeviceBindLimitHelper
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper

internal suspend fun VoiceConvertFragment.runRecordFlow() {
    if (DeviceBindLimitHelper.isDeviceBoundLimit()) {
        val hostActivity = com.evnofen.aimusic.AppManager.getTopActivity()
        // hostActivity!! throws if no activity is on top; returning here leaves the tips flag and
        // recording untouched.
        DeviceBindLimitHelper.showTipsDialog(hostActivity!!)
        return
    }

    com.evnofen.aimusic.kex.makeGone(viewBinding.recordTips)

    // Taps during either animation are dropped before any tips flag or permission work happens.
    if (recordAnimSet?.isRunning == true) return
    if (stopRecordingAnimSet?.isRunning == true) return

    DatastoreHelper.getInstance().saveBoolean(
        DataStoreEnum.AI_VOICE_RECORD_TIPS,
        true
    )

    val hasPermission = AudioRecordPermission.hasRecordPermission()
    if (hasPermission) {
        setRecordTipsShown(true)
        // Permission is held now, so a not-ask-again flag left from an earlier denial is cleared.
        if (AudioRecordPermission.isNotAskAgain()) {
            AudioRecordPermission.setNotAskAgain(false)
        }

        viewModel?.startRecord() // 开始录制

        StatPoster.postStat2101("ih_home", "ih.record.start.clk", mutableMapOf("source" to "hum"))
    } else {
        if (!AudioRecordPermission.isNotAskAgain()) {
            val hostActivity = com.evnofen.aimusic.AppManager.getTopActivity()
            val result = CommonBottomDialog.showConfirmDialog(
                hostActivity,
                "权限获取",
                "允许 MeloD 访问您的麦克风，以保证正常使用语音录制等功能",
                "允许",
                "取消"
            )
            // Cancel ends the flow without any system permission request.
            if (!result) return

            // When activity is null, no permission request is made.
            activity?.let {
                com.evnofen.aimusic.utils.ScopeLauncher.launchMainFromContext(it) {
                    // -1 sets not-ask-again and offers settings, 1 starts recording, 0 shows a
                    // toast; any other value does nothing.
                    when (AudioRecordPermission.requestPermission(it)) {
                        -1 -> {
                            AudioRecordPermission.setNotAskAgain(true)
                            val hostActivity = com.evnofen.aimusic.AppManager.getTopActivity()
                            val result = CommonBottomDialog.showConfirmDialog(
                                hostActivity,
                                "权限提醒",
                                "「麦克风」权限关闭会导致无法使用录音功能，您可以在设置>权限管理内打开该权限",
                                "去设置",
                                "以后再说",
                            )
                            if (result) {
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                // A package: URI with this app's package name makes the settings
                                // action open this app's details page.
                                val uri = Uri.fromParts("package", requireContext().packageName, null)
                                intent.data = uri

                                context?.startActivity(intent)
                            }
                        }
                        1 -> {
                            // 用户授予了麦克风权限
                            setRecordTipsShown(true)
                            viewModel?.startRecord()
                        }
                        0 -> {
                            // 麦克风权限被拒绝
                            com.evnofen.aimusic.base.ToastHelper.showShort("麦克风权限被拒绝")
                        }
                    }

                }
            }
        } else {
            // Not-ask-again is set, so no system prompt is tried and only the settings page is
            // offered.
            val hostActivity = com.evnofen.aimusic.AppManager.getTopActivity()
            val result = CommonBottomDialog.showConfirmDialog(
                hostActivity,
                "权限提醒",
                "「麦克风」权限关闭会导致无法使用录音功能，您可以在设置>权限管理内打开该权限",
                "去设置",
                "以后再说",
            )
            if (result) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", requireContext().packageName, null)
                intent.data = uri
                context?.startActivity(intent)
            }
        }
    }
}
