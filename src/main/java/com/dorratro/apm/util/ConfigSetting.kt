/*
 * Fetches the sampling setting over HTTP on the IO dispatcher. The query carries the app, device
 * and network details, each URL-encoded, with "unknown" for blank values. The JSON reply gives a
 * SamplingRateSetting only if code is 0 and data.sampling_rate is a number; otherwise the result
 * is null. Any exception, including failed casts or the non-null assertions, is caught and also
 * gives null.
 */
package com.dorratro.apm.util

import android.content.Context
import com.dorratro.apm.ApmAndroidSdk
import com.telneria.apm.config.DeviceConfig
import com.evnofen.aimusic.base.NetworkUtils
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class ConfigSetting {
    companion object {
        suspend fun getConfig(context: Context): SamplingRateSetting? {
            try {
                return withContext(Dispatchers.IO) {
                    // The !! on applicationInfo and builder throw if they are null, and the catch
                    // below turns that into null; sdkVersion is the only value not encoded.
                    val params =  "?app_id=${enc(ApmAndroidSdk.applicationInfo!!.appId)}&app_version=${enc(DeviceConfig.getAppVersion())}&sdk_version=${ApmAndroidSdk.sdkVersion}&model=${enc(DeviceConfig.getModel().ifEmpty { "unknown" })}&country_code=${enc(DeviceConfig.getCountryCode().ifEmpty { "unknown" })}&app_instance_id=${enc(ApmAndroidSdk.builder!!.appInstanceId?.ifEmpty { "unknown" })}&network_type=${enc(NetworkUtils.currentNetworkType(context).ifEmpty { "unknown" })}"
                    val configUrl = URL(ApmAndroidSdk.samplingConfigUrl + params)

                    configUrl.openConnection().apply {
                        // Both timeouts are 15 seconds.
                        connectTimeout = 15000
                        readTimeout = 15000
                    }.getInputStream().reader().buffered().use { r -> r.readText() }.let {
                        val json = JSONObject(it)
                        val data = json["data"] as JSONObject
                        // The cast throws if code is not an integer, which also ends in the catch.
                        val code = json["code"] as Int
                        // An integer rate such as 1 becomes 1.0; a string or other type gives
                        // null.
                        val samplingRate: Double? = when (val s = data.get("sampling_rate")) {
                            is Int -> s.toDouble()
                            is Double -> s
                            else -> null
                        }
                        if (samplingRate != null && code == 0) {
                            // A missing or non-integer cache_ttl becomes -1.
                            val cacheTTl = data["cache_ttl"].let { c ->
                                if (c is Int)
                                    c
                                else
                                    -1
                            }
                            return@withContext samplingRate.let {
                                SamplingRateSetting(it, cacheTTl)
                            }
                        } else {
                            if (ApmAndroidSdk.enableLog) {

                            }
                            return@withContext null
                        }
                    }
                }
            } catch (e: Exception) {
                if (ApmAndroidSdk.enableLog) {
                    print("get config setting error, exception: $e")
                }
            }
            // Reached only after an exception has been caught.
            return null
        }

        /**
         * toString() turns null into the text "null", e.g. a null appInstanceId is sent as "null".
         */
        private fun enc(s: Any?): String = URLEncoder.encode(s.toString(), "UTF-8")
    }
}
