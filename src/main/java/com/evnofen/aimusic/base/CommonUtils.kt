/*
 * Reads the app's version code and name from PackageManager, and resolves the device OAID in three
 * tiers. The tiers are the in-memory oaid field, then the datastore, then MsaOaidHelper, with a
 * fetched value saved back to the datastore. FeatureFlags.shouldRefreshOaid makes both caches be
 * skipped. getOAIDByCache answers without suspending and only starts a background fetch, while
 * getOAID_Java delivers the suspend result through a callback.
 */
package com.evnofen.aimusic.base

import android.content.pm.PackageManager
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.msa.MsaOaidHelper
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlinx.coroutines.suspendCancellableCoroutine
import com.evnofen.aimusic.utils.StringUtils
import kotlin.coroutines.resume

object CommonUtils {
    private const val TAG = "CommonUtils"
    /**
     * In-memory OAID; empty until getOAID resolves a value.
     */
    var oaid = ""

    /**
     * get current version code
     * @return version code
     */
    fun getVersionCode(): Int {
        return try {
            val packageManager = AppManager.getContext().packageManager
            val packageInfo = packageManager.getPackageInfo(
                AppManager.getContext().packageName, 0
            )
            packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Falls back to version code 1 when the package can't be found.
            1
        }
    }

    fun getVersionName(): String {
        try {
            return AppManager.getContext().packageManager.getPackageInfo(
                AppManager.getContext().packageName, 0
            ).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Empty string when the name is null or the package is missing.
            return ""
        }
    }

    suspend fun getOAID(): String = suspendCancellableCoroutine { continuation ->
        if (!StringUtils.isEmpty(oaid) && !FeatureFlags.shouldRefreshOaid()) {
            try {
                // Checking isActive avoids resuming a continuation that was already cancelled.
                if (continuation.isActive) {
                    continuation.resume(oaid)
                }
            } catch (e: Exception) {
                e.message
            }
        } else {
            ScopeLauncher.launchIo {
                val oaidStore = DatastoreHelper.getInstance().readString(
                    DataStoreEnum.DEVICE_OAID, null
                )
                if (!oaidStore.isNullOrEmpty() && !FeatureFlags.shouldRefreshOaid()) {
                    oaid = oaidStore
                } else {
                    val fetchedOaid = MsaOaidHelper.getOaid()
                    // A null fetch leaves oaid unchanged, so the caller gets the previous value,
                    // possibly empty, and nothing is saved.
                    if (fetchedOaid != null) {
                        oaid = fetchedOaid
                        DatastoreHelper.getInstance().saveString(
                            DataStoreEnum.DEVICE_OAID, fetchedOaid, null
                        )
                    }
                }
                try {
                    if (continuation.isActive) {
                        continuation.resume(oaid)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    fun getOAIDByCache(): String {
        if (oaid.isNotEmpty()) return oaid
        val s = DatastoreHelper.getInstance().getString(DataStoreEnum.DEVICE_OAID, null)
        if (!s.isNullOrEmpty()) return s
        // Fire-and-forget: this call returns an empty string, and later calls see the fetched
        // value in oaid.
        ScopeLauncher.launchIo { getOAID() }
        return ""
    }

    /**
     * 供 Java 调用，通过回调返回 OAID
     */
    fun getOAID_Java(callback: (String) -> Unit) {
        // The callback is invoked on the IO coroutine, not on the main thread.
        ScopeLauncher.launchIo {
            callback(getOAID())
        }
    }
}
