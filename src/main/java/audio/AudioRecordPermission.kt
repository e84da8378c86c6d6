/*
 * Asks for the RECORD_AUDIO permission through XXPermissions and turns its callback into a
 * suspending result: 1 if granted, 0 if denied, -1 if denied with do-not-ask-again. It also stores
 * and reads a "not ask again" preference flag, and checks whether the permission is already
 * granted.
 */
package audio

import android.app.Activity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import logging.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object AudioRecordPermission {
    val tag = "AudioRecordPermHelper"

    /**
     * -1 ：拒绝且不再提示，需要前往设置授权
     * 0 ：拒绝但可以再次提示授权
     * 1 : 同意授权
     */
    suspend fun requestPermission(activity: Activity): Int {
        // Suspends until RecordPermissionCallback resumes the continuation. If the coroutine is
        // cancelled first, the callback's isActive check drops the late result.
        return suspendCancellableCoroutine { continuation ->
            XXPermissions.with(activity)
                .permission(Permission.RECORD_AUDIO)
                .request(RecordPermissionCallback(continuation))
        }
    }

    fun setNotAskAgain(notAskAgain: Boolean) {
        DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.AUDIO_NOT_ASK_PERM, notAskAgain, false)
    }

    fun isNotAskAgain(): Boolean {
        return DatastoreHelper.getInstance().getBooleanByJava(DataStoreEnum.AUDIO_NOT_ASK_PERM, false, false)
    }

    fun hasRecordPermission(): Boolean {
        return XXPermissions.isGranted(AppManager.getContext(), Permission.RECORD_AUDIO)
    }

    class RecordPermissionCallback(private val continuation: CancellableContinuation<Int>) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, granted: Boolean) {
            Logger.logD(tag, "onGranted: granted:$granted")
            try {
                // Resuming only while active avoids resuming a cancelled or already resumed
                // continuation. Any exception thrown here is caught and ignored.
                if (continuation.isActive) {
                    continuation.resume(1)
                }
            } catch (exception: Exception) {
                exception.message
            }
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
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
}
