/*
 * Decides whether video recording may start by checking camera permission, then microphone
 * permission, and resumes the caller's suspended call with true or false. checkPermRecord turns
 * the dialog and callback steps into one suspend function. Each branch resumes at most once
 * through safeResume, shows an in-app confirmation before asking the system, and sends permanent
 * denials to a dialog that offers the app-details settings screen. A stored camera "not ask again"
 * flag decides which branch runs: PermissionRequestCallback writes it, and it is cleared once
 * asking goes ahead. The microphone uses the matching flag held in AudioRecordPermission.
 */
package com.evnofen.aimusic.features.videoRecord

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import audio.AudioRecordPermission
import logging.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

object VideoRecordPermHelper {



    /**
     * 录屏弹框>传入用户是否限制了相机权限
     * */
    private fun showCameraNotAskAgainDialog(activity: Activity){
        // The dialog runs in its own launched block, so callers go on at once and do not wait for
        // the user's choice.
        ScopeLauncher.launchMainFromContext(activity){
            val resultIntent = CommonBottomDialog.showConfirmDialog(
                AppManager.getTopActivity(),
                "温馨提示",
                "您未授权摄像头权限，无法进行视频录制。请前往系统设置为MeloD开启权限",
                "去设置",
                "以后再说")
            // A true result opens this app's system settings page; any other result just closes
            // the dialog.
            if (resultIntent){
                //去设置
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The package URI points the details screen at this app's own entry.
                    data = Uri.fromParts("package", activity.packageName, null)
                }
                activity.startActivity(intent)
            }
        }

    }

    fun isCameraGranted(): Boolean {
        return XXPermissions.isGranted(AppManager.getContext(), Manifest.permission.CAMERA )

    }

    /**
     * 用户是否禁止权限
     * */
    fun isCameraNotAskAgain(): Boolean {
        // Reads the stored flag with false as the default, so a fresh install counts as still
        // askable.
        return DatastoreHelper.getInstance().getBooleanByJava(DataStoreEnum.VIDEO_NOT_ASK_PERM, false, false)
    }

    /**
     * 设置永久禁止的状态
     * */
    fun setCameraNotAskAgain(value: Boolean){
        DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.VIDEO_NOT_ASK_PERM, value, false)
    }


    /**
     * 检查录屏权限
     * 音频录制权限 (有弹框提示权限申请)
     * 摄像头权限
     * */
    suspend fun checkPermRecord(activity: Activity): Boolean = suspendCancellableCoroutine { continuation ->
        // 定义一个方法来安全地 finish Continuation
        fun safeResume(result: Boolean) {
            // Resuming twice or after cancellation would throw, so resume happens only while the
            // continuation is active, and any exception is swallowed.
            try {
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            } catch (e: Exception) {
                e.message
            }
        }
        // All steps run in one coroutine because the confirm dialogs and permission requests
        // suspend until the user answers.
        ScopeLauncher.launchMainFromContext(activity){
            // 1. 检查摄像头和麦克风权限是否都授予了
            if (isCameraGranted() && AudioRecordPermission.hasRecordPermission()) {
                // Fast path: both permissions are already granted, so no dialog is shown.
                safeResume(true)
                return@launchMainFromContext
            }

            // 2. 检查摄像头并没有授权且被禁止
            if (isCameraNotAskAgain() && !isCameraGranted()) {
                // A stored permanent denial with the camera still missing skips the system request
                // and only offers the settings dialog.
                showCameraNotAskAgainDialog(activity)
                safeResume(false)
                return@launchMainFromContext
            }

            // 如果isCameraNotAskAgain() = true(禁止并没询问)，但用户重新授权了
            // 要把isCameraNotAskAgain()状态改成false
            if (isCameraNotAskAgain()) {
                // Reaching here with the flag still set means the camera is now granted, for
                // example after the user enabled it in system settings, so the stale flag is
                // cleared.
                setCameraNotAskAgain(false)
            }

            // 3. 检查摄像头权限
            if (!isCameraGranted()) {

                // An in-app explanation comes first; the system request is made only if the user
                // accepts it.
                val confirmResult = CommonBottomDialog.showConfirmDialog(AppManager.getTopActivity(),
                    "权限获取",
                    "MeloD 想访问您的摄像头，用于拍摄您的演奏视频画面",
                    "允许",
                    "取消")
                if (!confirmResult) {
                    //点击了取消录制
                    safeResume(false)
                    return@launchMainFromContext
                }

                //走权限申请流程
                val result = requestCameraPermission(activity)
                // -1 means permanently denied and 0 means denied once; any other value, such as 1,
                // falls through to the microphone checks.
                if (result == -1) {
                    //永远禁止不提示
                    showCameraNotAskAgainDialog(activity)
                    safeResume(false)
                    return@launchMainFromContext
                } else if (result == 0) {
                    safeResume(false)
                    return@launchMainFromContext
                }
            }

            // 4. 检查麦克风没有授权且被禁止
            if (AudioRecordPermission.isNotAskAgain() && !AudioRecordPermission.hasRecordPermission()) {
                // Follows the same pattern as the camera: a stored permanent denial with no grant
                // only offers the settings dialog.
                showAudioNotAskAgainDialog(activity)
                safeResume(false)
                return@launchMainFromContext
            }

            if (AudioRecordPermission.isNotAskAgain()) {
                AudioRecordPermission.setNotAskAgain(false)
            }

            // 5. 检查音频录制权限
            if (!AudioRecordPermission.hasRecordPermission()) {

                val confirmResult = CommonBottomDialog.showConfirmDialog(AppManager.getTopActivity(),
                    "权限获取",
                    "MeloD 想访问您的麦克风, 用于收录您的演奏声音",
                    "允许",
                    "取消")
                if (!confirmResult) {
                    //点击了取消录制
                    safeResume(false)
                    return@launchMainFromContext
                }

                //走权限申请流程
                val result = AudioRecordPermission.requestPermission(activity)
                // Uses the same -1/0 convention as requestCameraPermission; any other value goes
                // on to success.
                if (result == -1) {
                    //永远禁止不提示
                    showAudioNotAskAgainDialog(activity)
                    safeResume(false)
                    return@launchMainFromContext
                } else if (result == 0) {
                    safeResume(false)
                    return@launchMainFromContext
                }
            }

            // Short pause before reporting success, after any dialogs have been answered.
            delay(100)
            //到这里结束了
            safeResume(true)

        }

    }


    /**
     * Bridges the permission library's callbacks to a suspended Int: 1 when granted, 0 when
     * denied, -1 when denied with do-not-ask-again.
     */
    private class PermissionRequestCallback(private  val continuation: CancellableContinuation<Int>) : OnPermissionCallback {
//        1：已授权
//        0：点击拒绝
//        -1：永远不在询问
        override fun onGranted(permissions: MutableList<String>, granted: Boolean) {
            Logger.d("VideoRecordPermHelper", "onGranted: granted:" + granted)
            try {
                // The isActive check stops a second resume if the request was cancelled or has
                // already been answered.
                if (continuation.isActive) {
                    continuation.resume(1)
                }
            } catch (e: Exception) {
                e.message
            }

        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            if (doNotAskAgain) {
                // Storing the flag here makes later checkPermRecord calls go straight to the
                // settings dialog.
                setCameraNotAskAgain(true)
            }

            val result = if (doNotAskAgain) -1 else 0

            try {
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }


    /**
     * Suspends until PermissionRequestCallback resumes it; a result that arrives after
     * cancellation is dropped by the isActive check.
     */
    suspend fun requestCameraPermission(activity: Activity): Int  = suspendCancellableCoroutine { continuation ->
        XXPermissions.with(activity).permission(Manifest.permission.CAMERA).request(PermissionRequestCallback(continuation))

    }


    /**
     * 录屏弹框>传入用户是否限制了麦克风权限
     * */
    private fun showAudioNotAskAgainDialog(activity: Activity){
        // Mirrors showCameraNotAskAgainDialog with microphone wording; it is launched separately,
        // so the caller does not wait for it.
        ScopeLauncher.launchMainFromContext(activity){
            val resultIntent = CommonBottomDialog.showConfirmDialog(
                AppManager.getTopActivity(),
                "温馨提示",
                "您未授权麦克风权限，无法进行视频录制。请前往系统设置为MeloD开启权限",
                "去设置",
                "以后再说")
            if (resultIntent){
                //去设置
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", activity.packageName, null)
                }
                activity.startActivity(intent)
            }
        }

    }




}
