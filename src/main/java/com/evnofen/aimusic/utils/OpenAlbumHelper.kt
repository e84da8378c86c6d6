/*
 * Gets storage write permission before media is saved to the gallery, and copies files into the
 * media store. Callers use requestWritePermission. It answers at once on Android Q and above, or
 * when the permission is already held. Otherwise it shows an explanation dialog, then suspends in
 * awaitStoragePermission, where PermissionCallback turns the permission library's result into 1, 0
 * or -1. Every outcome goes through onGranted, with allGranted telling success from refusal. A
 * permanent refusal also shows a dialog that leads to the app's system settings.
 */
package com.evnofen.aimusic.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.features.components.CommonBottomDialog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger

object OpenAlbumHelper {
    val TAG = OpenAlbumHelper::class.java.simpleName

    /**
     * From API 29 the write permission is never requested and is treated as granted.
     */
    val isAndroidQOrAbove: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    val isStoragePermissionGranted: Boolean
        get() = XXPermissions.isGranted(AppManager.get(), Permission.WRITE_EXTERNAL_STORAGE)

    /**
     * 申请存储权限，返回 1 已授权，0 被拒绝，-1 被拒绝且不再询问
     */
    suspend fun Activity.awaitStoragePermission() = suspendCancellableCoroutine<Int> { continuation ->
        XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(PermissionCallback(continuation))
    }

    /**
     * Resumes only while the continuation is active, so a result after cancellation or a second
     * callback does not resume it again.
     */
    private class PermissionCallback(val continuation: CancellableContinuation<Int>) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            Logger.log(TAG, "onGranted: granted:$allGranted")
            try {
                if (continuation.isActive) {
                    continuation.resumeWith(Result.success(1))
                }
            } catch (e: Exception) {
                e.message
            }
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            try {
                if (continuation.isActive) {
                    continuation.resumeWith(Result.success(if (doNotAskAgain) -1 else 0))
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }

    var tempDirName = "album_temp"

    /** The form callers outside this object use. */
    @JvmName("requestWritePermissionFor")
    fun requestWritePermission(activity: Activity?, onPermissionCallback: OnPermissionCallback) = activity.requestWritePermission(onPermissionCallback)

    /**
     * 申请相册写入权限，结果通过回调返回
     */
    fun Activity?.requestWritePermission(onPermissionCallback: OnPermissionCallback) {
        if (isAndroidQOrAbove) {
            onPermissionCallback.onGranted(mutableListOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), true)
            return
        }
        if (isStoragePermissionGranted) {
            onPermissionCallback.onGranted(mutableListOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), true)
        } else {
            // With a null activity and the permission missing, no dialog is shown and the callback
            // is never invoked.
            this?.launchMainFromContext {
                val agreed = CommonBottomDialog.showConfirmDialog(
                    AppManager.getTopActivity(),
                    "权限获取",
                    "MeloD 需要访问您的相册，用于保存您的演奏视频",
                    "允许",
                    "取消"
                )
                // Declining the explanation dialog reports refusal without ever showing the system
                // permission prompt.
                if (!agreed) {
                    onPermissionCallback.onGranted(mutableListOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), false)
                    return@launchMainFromContext
                }
                // A result of 1 reports granted and 0 reports refused. A result of -1 (refused
                // with do not ask again) first shows the settings prompt, then reports refusal.
                when (awaitStoragePermission()) {
                    -1 -> {
                        showSDNotAskAgainDialog(this@requestWritePermission)
                        onPermissionCallback.onGranted(mutableListOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), false)
                    }
                    1 -> {
                        onPermissionCallback.onGranted(mutableListOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), true)
                    }
                    0 -> {
                        onPermissionCallback.onGranted(mutableListOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), false)
                    }
                }
            }
        }
    }

    /**
     * 将文件拷贝到相册
     */
    fun copyToAlbum(sourceFilePath: String, folderName: String): Uri? {
        // Uses the application context from AppManager rather than an activity, and returns
        // whatever Uri the media store saver gives back, possibly null.
        return MediaStoreSaver.copyToMediaStore(AppManager.get(), sourceFilePath, folderName)
    }

    private fun showSDNotAskAgainDialog(context: Activity) {
        context.launchMainFromContext {
            val confirmed = CommonBottomDialog.showConfirmDialog(
                AppManager.getTopActivity(),
                "温馨提示",
                "相册权限未开启，无法保存视频。请在手机的“设置”中为 MeloD 开启",
                "去设置",
                "以后再说"
            )
            if (confirmed) {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The package URI makes the settings screen open on this app's own details
                    // page.
                    data = Uri.fromParts("package", context.packageName, null)
                    context.startActivity(this)
                }
            }
        }
    }
}
