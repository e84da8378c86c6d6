/*
 * Fetches the device OAID through the MSA identifier SDK and caches it, with a mutex so only one
 * request runs at a time. getOaid locks the mutex and calls fetchOaid. fetchOaid checks the cache,
 * user agreement, native library, request flag and retry budget, then sets up the certificate
 * once. It then calls InitSdk with an OaidListener that holds the suspended continuation. Either
 * fetchOaid resumes it with null on an error code, or the listener resumes it with the OAID. The
 * cache and flags live on the object across calls, and loadNativeLib must run first or requests
 * return null.
 */
package com.evnofen.aimusic.base.msa

import android.content.Context
import android.content.res.AssetManager
import android.os.Build
import android.util.Log
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.CommonUtils
import com.evnofen.aimusic.sdk.SdkManager
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import app.network.CryptoUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object MsaOaidHelper {

  val TAG = "MsaOaidHelper"
  val mutex = Mutex()

  /**
   * Set by OaidListener; once it is non-empty, fetchOaid returns it without touching the SDK.
   */
  var cachedOaid: String? = null
  var libLoaded = false
    private set
  var certReady = false
  /**
   * Cleared by the 1008611 and 1008612 branches and by a listener result that is unsupported or
   * limited; after that, only fetchOaid(true) from testRequest sets it again.
   */
  var canRequest = true
  /**
   * Counts attempts that got past the early checks; calls see 0, 1, 2 and 3 and proceed, so a
   * fifth attempt returns null.
   */
  var retryCount: Int = 0
  var certAssetName = "com.evnofen.aimusic.cert.pem"
    private set

  /**
   * Holding the mutex until the continuation resumes means a second caller waits and can then hit
   * the cache.
   */
  suspend fun getOaid(): String? = mutex.withLock { fetchOaid(false) }

  /**
   * Suspends until either a branch below or OaidListener.onSupport resumes the continuation with
   * the OAID or null.
   */
  private suspend fun fetchOaid(ignoreCanRequest: Boolean): String? =
    suspendCancellableCoroutine { cont ->
      val startTime = System.currentTimeMillis()

      // The isActive check keeps a cancelled or already resumed continuation from being resumed
      // again.
      fun complete(value: String?) {
        try {
          if (cont.isActive) cont.resume(value)
        } catch (e: Exception) {
          e.message
        }
      }

      if (!cachedOaid.isNullOrEmpty()) {
        complete(cachedOaid)
        return@suspendCancellableCoroutine
      }

      if (!SdkManager.isAgreeUserAgreement()) {
        complete(null)
        return@suspendCancellableCoroutine
      }

      // testRequest passes true, which lets a request through after the device was marked
      // unsupported.
      if (ignoreCanRequest) canRequest = true

      if (!libLoaded || !canRequest) {
        complete(null)
        return@suspendCancellableCoroutine
      }

      if (retryCount > 3) {
        complete(null)
        return@suspendCancellableCoroutine
      }
      retryCount++

      if (!certReady) {
        try {
          // A certificate stored in DataStore takes priority over the bundled asset; an exception
          // leaves certReady false, so the request ends with null.
          val certInfo = DatastoreHelper.getInstance().getStringByJava(DataStoreEnum.MSA_OAID_CERT)
          if (!certInfo.isNullOrEmpty()) {
            Log.d(TAG, "use dataStore refresh oaid.")
            certReady = MdidSdkHelper.InitCert(AppManager.getContext(), certInfo)
          } else {
            certReady =
              MdidSdkHelper.InitCert(
                AppManager.getContext(),
                readAssetText(AppManager.getContext(), certAssetName)
              )
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
        if (!certReady) {
          Log.e(TAG, "cert not init or invalid")
          complete(null)
          return@suspendCancellableCoroutine
        }
      }

      // If InitSdk throws, code stays 0 and the else branch reports unknown code 0 and returns
      // null.
      var code = 0
      try {
        code = MdidSdkHelper.InitSdk(
          AppManager.getContext(),
          true,
          true,
          false,
          false,
          OaidListener(startTime, cont)
        )
        Log.d(TAG, "code:$code")
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        Log.d(TAG, "getDeviceIds:")
      }

      // Result codes returned by MdidSdkHelper.InitSdk
      when (code) {
        // This branch and the 1008614 branch do not complete, so the continuation stays suspended
        // until OaidListener resumes it.
        1008610 -> {
          Log.d(TAG, "getDeviceIds: init success")
        }

        1008614 -> {
          Log.d(TAG, "getDeviceIds: wait result")
        }

        1008616 -> {
          Log.e(TAG, "getDeviceIds: cert error")
          reportFailure(startTime, "证书未初始化或证书无效")
          complete(null)
        }

        1008611 -> {
          canRequest = false
          Log.e(TAG, "DEVICE_NOSUPPORT: 不支持的设备厂商")
          reportFailure(startTime, "不支持的设备厂商")
          complete(null)
        }

        1008613 -> {
          Log.e(TAG, "getDeviceIds: ERROR_LOAD_CONFIGFILE")
          reportFailure(startTime, "加载配置文件出错")
          complete(null)
        }

        1008612 -> {
          canRequest = false
          Log.e(TAG, "getDeviceIds: ERROR_MANUFACTURER_NOSUPPORT")
          reportFailure(startTime, "不支持的设备")
          complete(null)
        }

        1008615 -> {
          Log.e(TAG, "getDeviceIds: ERROR_SDK_CALL_ERROR")
          reportFailure(startTime, "sdk调用出错")
          complete(null)
        }

        else -> {
          Log.e(TAG, "getDeviceIds: unknown code: $code")
          reportFailure(startTime, "无法确定是否成功 code:$code")
          complete(null)
        }
      }
    }

  /**
   * Runs on the IO dispatcher under the same mutex, logs the asset certificate after an encrypt
   * and decrypt round trip through CryptoUtils, then requests the OAID with canRequest forced back
   * to true.
   */
  fun testRequest() {
    CoroutineScope(Dispatchers.IO).launch {
      mutex.withLock {
        val certInfo = readAssetText(AppManager.getContext(), certAssetName)
        val encodeString = CryptoUtils.encryptText(certInfo, false)
        val decodeString = CryptoUtils.decryptBase64Text(encodeString, false)
        Log.d(TAG, "encodeString:$encodeString")
        Log.d(TAG, "decodeString:$decodeString")
        fetchOaid(true)
      }
    }
  }

  /**
   * libLoaded is set only after loadLibrary returns; if loading throws, the flag stays false.
   */
  fun loadNativeLib() {
    System.loadLibrary("msaoaidsec")
    libLoaded = true
  }

  /**
   * Returns an empty string on IOException; a null name throws instead, since only IOException is
   * caught.
   */
  fun readAssetText(context: Context, assetFileName: String?): String {
    return try {
      val am: AssetManager = context.assets
      val inputStream = am.open(assetFileName!!)
      val reader = BufferedReader(InputStreamReader(inputStream))
      val sb = StringBuilder()
      var line: String?
      reader.use {
        // Each line gets a trailing newline, so asset text "a\nb" becomes "a\nb\n".
        while (reader.readLine().also { line = it } != null) {
          sb.append(line).append('\n')
        }
      }
      sb.toString()
    } catch (_: IOException) {
      ""
    }
  }

  fun reportFailure(
    startTime: Long,
    error: String? = null,
    isSuccess: Boolean = false
  ) {
    // Successful calls send nothing, so a non-empty OAID from the listener produces no event.
    if (!isSuccess) {
      try {
        val extend = HashMap<String, String>().apply {
          error?.let { put("error_msg", it) }
          put("app_version", CommonUtils.getVersionCode().toString())
          put("app_version_name", CommonUtils.getVersionName())
          put("android_version", Build.VERSION.SDK_INT.toString())
          put("manufacturer", Build.MANUFACTURER)
          put("brand", Build.BRAND)
          put("model", Build.MODEL)
          put("device", Build.DEVICE)
          put("is_suc", isSuccess.toString())
          // Elapsed time since fetchOaid started, for example 1200 when the result arrives 1200 ms
          // later.
          put("cost_time", (System.currentTimeMillis() - startTime).toString())
        }
        ApmReporter.w(ApmEventNames.msaOaidError, error ?: "", extend)
      } catch (e: Exception) {
        e.toString()
      }
    }
  }

  private class OaidListener(
    val startTime: Long,
    val cont: CancellableContinuation<String?>,
  ) : IIdentifierListener {
    override fun onSupport(idSupplier: IdSupplier?) {
      // The cache is overwritten even with null or empty, and an empty OAID is reported as a
      // failure with no error_msg.
      cachedOaid = idSupplier?.oaid
      reportFailure(startTime, isSuccess = cachedOaid.isNullOrEmpty().not())
      Log.d(TAG, "oaid:$cachedOaid")

      if (idSupplier != null) {
        // An unsupported or limited result stops later getOaid calls at the canRequest check.
        if (!idSupplier.isSupported || idSupplier.isLimited) {
          canRequest = false
        }
      }

      val value = idSupplier?.oaid
      try {
        // Guarded because the continuation may already be cancelled.
        if (cont.isActive) cont.resume(value)
      } catch (e: Exception) {
        e.message
      }
    }
  }
}
