/*
 * Sets up and holds the SDK's shared state in a companion object. init builds a CommonConfig and a
 * PBTrackerApi, then asks TCloudAuth for a token in the background. The first token starts the
 * tracker with auth headers, and a later token only replaces those headers. init also builds the
 * ApplicationInfo, installs a Transport that wraps metric and error protos in Any before passing
 * them to the tracker, and rolls the sampling decision. The other methods reach the tracker and
 * builder through safe calls, so they do nothing until init has run.
 */
package com.dorratro.apm

import android.content.Context
import com.google.protobuf.Any
import com.dorratro.apm.application.AppStateMonitor
import com.dorratro.apm.metrics.ScreenTraceListener
import com.dorratro.apm.transport.Transport
import com.dorratro.apm.transport.TransportManager
import com.dorratro.apm.util.ConfigSetting
import com.dorratro.apm.util.SamplingRateSetting
import com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.AndroidApplicationInfo
import com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfo
import com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorEvent
import com.dorratro.appinsight.perf.v1alpha.Perf.MetricInfo
import com.dorratro.tcloud_auth.TCloudAuth
import com.telneria.apm.PBTrackerApi
import com.telneria.apm.config.CommonConfig
import com.telneria.apm.log.LogCallback
import com.telneria.apm.network.ReqFailureCallback
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * sdk入口
 */
class ApmAndroidSdk {
    companion object {
        /**
         * Kept after init so login can change the app instance id and rebuild applicationInfo from
         * the same builder.
         */
        var builder: ApplicationInfo.Builder? = null

        var applicationInfo: ApplicationInfo? = null
            private set

        private var applicationContext: Context? = null

        private const val headerAuth = "Authorization"
        private const val headerAuthValueStart = "Bearer "
        private const val headerProject = "X-CLIENT-PROJECT-ID"

        const val sdkVersion: String = "1.3.1-alpha02"

        /**
         * Assigned in init before the first token request, because the token callback reaches the
         * tracker only through this field.
         */
        internal var tracker: PBTrackerApi? = null

        var skipSamplingRate = false

        var enableLog = true
        var samplingRate: Double = 0.0
        /**
         * Made once when the companion loads: a random UUID with its hyphens removed, giving 32
         * lowercase hex characters.
         */
        var sessionId = UUID.randomUUID().toString().replace("-", "").lowercase()
        var samplingConfigUrl = ""

        // 是否采样上报数据
        var enableTrack = true

        internal inline fun logD(block: () -> String) {
            android.util.Log.d("ApmAndroidSdk", block())
        }

        /**
         * 按采样率随机决定是否上报数据
         */
        internal fun shouldCollectEvents(): Boolean {
            // A rate of 0.0 never collects. Math.random() returns a value in [0, 1), so a rate of
            // 1.0 always collects and a rate of 0.1 collects in about one run out of ten.
            if (samplingRate == 0.0) return false
            return Math.random() <= samplingRate
        }

        /**
         * Reads the remote setting in a coroutine and re-rolls enableTrack only when the rate has
         * changed. With a cacheDuration of 30 it waits 30 × 1000 = 30000 ms and then calls itself,
         * which launches a new coroutine. Polling stops once the setting is null or its duration
         * is 0 or less.
         */
        internal fun updateConfig(context: Context) {
            // 获取系统采样率采样配置cacheInterval
            GlobalScope.launch {
                val setting: SamplingRateSetting? = ConfigSetting.getConfig(context)
                if (setting != null) {
                    if (setting.samplingRate != samplingRate) {
                        samplingRate = setting.samplingRate
                        enableTrack = shouldCollectEvents()
                    }
                }
                if (setting != null && setting.cacheDuration > 0) {
                    delay(setting.cacheDuration.toLong() * 1000)
                    updateConfig(context)
                }
            }
        }

        /**
         * oldToken is passed straight to TCloudAuth.getToken; the lambda receives the token that
         * getToken produces.
         */
        internal fun updateToken(
            projectId: String,
            serviceAccount: String,
            accessKey: String,
            secretKey: String,
            gatewayUrl: String,
            oldToken: String? = null
        ) {
            GlobalScope.launch {
                TCloudAuth.getToken(
                    projectId,
                    serviceAccount,
                    accessKey,
                    secretKey,
                    gatewayUrl,
                    oldToken
                ) {
                    // The Authorization value is "Bearer " followed by the token, and the project
                    // id goes in its own header.
                    val customHeaders = mapOf(headerAuth to headerAuthValueStart + it, headerProject to projectId)
                    // The first token starts the tracker with these headers; each later token only
                    // swaps the headers on the running tracker.
                    if (tracker?.hasStarted() == true) {
                        tracker?.updateHeader(customHeaders)
                    } else {
                        tracker?.start(customHeaders)
                    }
                }
            }
        }

        /**
         * 初始化sdk
         */
        fun init(
            context: Context,
            projectId: String,
            appId: String,
            appInstanceId: String? = null,
            androidAppInfo: AndroidApplicationInfo? = null,
            serverURL: String,
            flushInterval: Int = 60,
            sendDataSize: Int = 200,
            flushBulkSize: Int = 200,
            serviceAccount: String,
            accessKey: String,
            secretKey: String,
            gatewayUrl: String,
            configUrl: String,
            enableScreenTrace: Boolean = false,
            enableLog: Boolean = false,
            deviceId: String? = null,
            logCallback: LogCallback? = null,
            samplingRate: Double = 0.1
        ) {
            val config = CommonConfig()
            config.projectId = projectId
            config.serverURL = serverURL
            config.flushInterval = flushInterval
            config.sendDataSize = sendDataSize
            config.flushBulkSize = flushBulkSize
            config.libVersion = sdkVersion

            this.enableLog = enableLog
            this.samplingRate = samplingRate
            this.samplingConfigUrl = configUrl

            // 其他配置
            val tracker = PBTrackerApi(context, config)
            tracker.setLogEnabled(enableLog)
            logCallback?.let {
                tracker.registerLogCallback(logCallback)
            }
            deviceId?.let {
                tracker.deviceId = it
            }

            tracker.registerReqFailureCallback(object : ReqFailureCallback() {
                override fun run(
                    code: Int,
                    responseHeaders: Map<String, List<String>>?,
                    reason: String?,
                    authHeaders: Map<String, String>?
                ) {
                    // Only the first value of the errorcode response header is checked, and any
                    // value containing the substring 401 triggers a token refresh.
                    val value = responseHeaders?.get("errorcode")?.firstOrNull()
                    if (value?.contains("401") == true) {
                        // The token that failed is recovered by stripping "Bearer " from the
                        // request's Authorization header and is passed to getToken as oldToken.
                        updateToken(
                            projectId,
                            serviceAccount,
                            accessKey,
                            secretKey,
                            gatewayUrl,
                            authHeaders?.get(headerAuth)?.removePrefix(headerAuthValueStart)
                        )
                    }
                }
            })

            // Must be set before updateToken runs; otherwise the token callback would find a null
            // tracker and start nothing.
            this.tracker = tracker
            updateToken(
                projectId = projectId,
                serviceAccount,
                accessKey,
                secretKey,
                gatewayUrl
            )

            this.builder = ApplicationInfo.newBuilder()
                .setAppId(appId)
            // A null or empty id leaves the app instance id unset until login supplies one.
            appInstanceId?.takeIf { it.isNotEmpty() }?.let {
                this.builder?.setAppInstanceId(it)
            }
            // Falls back to an empty AndroidApplicationInfo when none is given.
            this.builder?.setAndroidAppInfo(androidAppInfo ?: AndroidApplicationInfo.newBuilder().build())
            this.applicationInfo = this.builder?.build()

            this.applicationContext = context.applicationContext
            // The lifecycle callbacks are registered only when screen tracing is requested and an
            // application context exists.
            if (this.applicationContext != null && enableScreenTrace) {
                AppStateMonitor.getInstance().registerActivityLifecycleCallbacks(applicationContext!!)
            }

            // Both overrides serialize the proto to bytes and wrap it in an Any under the caller's
            // typeUrl. The result goes to the current tracker, and nothing is sent while the
            // tracker is null.
            TransportManager.transport = (object : Transport() {
                override fun send(typeUrl: String, apmMetricInfo: MetricInfo) {
                    val any: Any = Any.newBuilder().setValue(apmMetricInfo.toByteString()).setTypeUrl(typeUrl).build()
                    ApmAndroidSdk.tracker?.track(any)
                }

                override fun sendErrorEvent(typeUrl: String, errorEvent: ErrorEvent) {
                    val any: Any = Any.newBuilder().setValue(errorEvent.toByteString()).setTypeUrl(typeUrl).build()
                    ApmAndroidSdk.tracker?.track(any)
                }
            })

            // A rate of -1.0 skips both the initial roll and config polling, so enableTrack keeps
            // its previous value, which is true by default.
            if (samplingRate != -1.0) {
                this.enableTrack = shouldCollectEvents()
                updateConfig(context)
            }
        }

        /**
         * Replaces the app instance id and rebuilds applicationInfo, so later readers of
         * applicationInfo see the new uid.
         */
        fun login(uid: String) {
            builder?.setAppInstanceId(uid)
            applicationInfo = builder?.build()
        }

        fun setDeviceId(deviceId: String) {
            tracker?.apply {
                this.deviceId = deviceId
            }
        }

        /**
         * 设置页面统计监听
         */
        fun setScreenTraceListener(screenTraceListener: ScreenTraceListener?) {
            AppStateMonitor.getInstance().setScreenTraceListener(screenTraceListener)
        }

        fun setUserPrivacyGranted(privacyGranted: Boolean) {
            tracker?.setUserPrivacyGranted(privacyGranted)
        }
    }
}
