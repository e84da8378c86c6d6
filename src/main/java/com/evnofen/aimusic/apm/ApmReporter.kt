/*
 * Wraps the APM SDK behind one static facade. init reads CMS switches and starts the SDK. The
 * report, start/end and network-trace methods build CustomTrace, ErrorEventHandler or NetworkTrace
 * records, and exception and custom events first receive the shared device attributes from
 * addDefResultParams. Timed events wait in customTraces under event name plus secondKey, and
 * network traces wait in networkTraces under the caller's key, so every start needs an end with
 * the same key. isIgnoreReport samples events against a config it loads lazily, and isTraceEnabled
 * can suppress records based on BLE state. All state lives in the companion object and is shared
 * by every caller, including ApmTracker.
 */
package com.evnofen.aimusic.apm

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.dorratro.apm.ApmAndroidSdk
import com.dorratro.apm.crashlytics.ErrorEventHandler
import com.dorratro.apm.metrics.CustomTrace
import com.dorratro.apm.metrics.NetworkTrace
import com.dorratro.appinsight.perf.v1alpha.Perf
import app.network.ApiConfig
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.BuildFlags
import com.evnofen.aimusic.base.CommonUtils
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.features.peripheralSetting.DeviceNameViewModel
import com.evnofen.aimusic.utils.DeviceIdUtils
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import org.json.JSONObject

/**
 * Lets callers write ApmTracker unqualified; it resolves to the nested object, whose methods
 * forward into the companion.
 */
typealias ApmTracker = ApmReporter.ApmTracker

class ApmReporter {
    companion object {
        private val logTag = "APMManager"


        /**
         * Parsed sampling config; it stays null until isIgnoreReport loads and parses one, and
         * while it is null no event is dropped by sampling.
         */
        private var samplingRateBean: ApmSamplingRateBean? = null
        /**
         * Wall-clock millis of the last sampling-config load attempt; while samplingRateBean is
         * null, it limits retries to one per 2000 ms.
         */
        private var lastConfigFetchTime = 0L
        /**
         * Set to true at the start of init; syncDeviceId, loginAccount and loginAnonymous do
         * nothing while it is false.
         */
        private var sdkReady = false
        /**
         * appName, appId, serviceName, extraUserId and credentialId are read only inside init, so
         * assigning them after init does not reach the SDK.
         */
        var appName = "demoapp"
        var appId = "demoapp-android"

        // APM 服务地址取自设置 evnofen.backend (ApiConfig.getBaseUrl)，init 时读取
        val reportUrl get() = ApiConfig.getBaseUrl() + "/apm/clientreport"
        var serviceName = "demoapp-apm"

        /**
         * Passed to the SDK as accessKey; credentialId below is passed as secretKey.
         */
        var extraUserId = "";
        var credentialId = ""
        val tokenUrl get() = ApiConfig.getBaseUrl() + "/apm/token"
        val samplingHitUrl get() = ApiConfig.getBaseUrl() + "/apm/sampling/hit"
        /**
         * Open timed events, keyed by eventName + secondKey. startEvent adds an entry, endEvent
         * removes it, and a second start under the same key replaces the stored trace.
         */
        private val customTraces = mutableMapOf<String, CustomTrace>()
        /**
         * Open network traces keyed by the caller's key; startNetworkTrace fills it and
         * endNetworkTrace clears it.
         */
        private val networkTraces = mutableMapOf<String, NetworkTrace>()


        /**
         * Defaults to true and is copied into ApmAndroidSdk.skipSamplingRate during init; the CMS
         * value 1 keeps it true and 0 sets it false.
         */
        private var skipSamplingRate = true //跳过采集上报的事件
        var filterSimulationDevice =
            true //是否启动模拟设备过滤，如果是过滤，在没有连接的时候，是不进行监控的

        /**
         * Used by every report path to stamp the localTime attribute in the device's default
         * locale.
         */
        private var timeFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        fun setSkipSamplingRate(skipSamplingRate: Boolean) {
            this.skipSamplingRate = skipSamplingRate
        }

        fun isSkipSamplingRate(): Boolean {
            return skipSamplingRate
        }

        fun init(context: Context) {
            // The flag flips before any other work, so a repeat call returns at once.
            if (!sdkReady) {
                ApmReporter.sdkReady = true
                // Any config read or parse failure is swallowed; the current switch values stay
                // and SDK init below still runs.
                try {
                    val json = ConfigFacade.getConfigValue(ConfigType.CMS_APM_RATE.key)
                    // For example {"skipSamplingRate":0,"filterSimulationDevice":1} gives
                    // skipSamplingRate false and the filter on; a missing key leaves that switch
                    // unchanged.
                    if (json.isNotEmpty()) {
                        val jsonObject = JSONObject(json)
                        if (jsonObject.has("skipSamplingRate")) {
                            val skipSamplingRate =
                                1 == jsonObject.getInt("skipSamplingRate")// 0上报；1不上报
                            setSkipSamplingRate(skipSamplingRate)
                        }
                        if (jsonObject.has("filterSimulationDevice")) {
                            filterSimulationDevice =
                                1 == jsonObject.getInt("filterSimulationDevice")
                        }
                    }
                } catch (t: Throwable) {
                }

                // Starts the SDK with the endpoint getters and identity fields as they stand now.
                // The device id comes from getUtdid and may be null here.
                ApmAndroidSdk.init(
                    context,
                    appName,
                    appId,
                    appInstanceId = AccountManager.getPreviousUcid(),
                    serverURL = reportUrl,
                    serviceAccount = serviceName,
                    accessKey = extraUserId,
                    secretKey = credentialId,
                    gatewayUrl = tokenUrl,
                    configUrl = samplingHitUrl,
                    enableLog = false,
                    deviceId = getUtdid()
                )
                // Runs after ApmAndroidSdk.init and pushes the CMS-derived switch into the SDK.
                // Privacy consent and tracking are then turned on unconditionally.
                ApmAndroidSdk.skipSamplingRate = isSkipSamplingRate()
                ApmAndroidSdk.setUserPrivacyGranted(true)
                ApmAndroidSdk.enableTrack = true

                // Read back only for the debug log.
                val samplingRate = ApmAndroidSdk.samplingRate
                Log.d(logTag, "------samplingRate:$samplingRate")
            }
        }

        /**
         * Returns false only when filterSimulationDevice is on and GATT reports connected while
         * BleController.isConnected() is false; with no GATT link at all, tracing stays enabled.
         */
        fun isTraceEnabled(): Boolean {
            if (filterSimulationDevice) {
                if (BleController.isGattConnectedState() && !BleController.isConnected()) {
                    return false
                }
            }
            return true
        }

        /**
         * Sends the id from getUtdid to the SDK, or an empty string when none is cached; use it
         * once an OAID or cached UTDID becomes available after init.
         */
        fun syncDeviceId() {
            if (sdkReady) {
                ApmAndroidSdk.setDeviceId(getUtdid() ?: "")
            }
        }

        /**
         * Binds later records to the current account ucid, or to an empty id when there is none.
         */
        fun loginAccount() {
            if (sdkReady) {
                val ucid = AccountManager.getUcid()
                ApmAndroidSdk.login(ucid ?: "")
            }
        }

        fun loginAnonymous() {
            if (sdkReady) {
                // An empty id is what anonymous login sends.
                ApmAndroidSdk.login("")
            }
        }

        /**
         * 上报异常错误类型
         */
        fun reportExceptionSimple(key: String, msg: String?) {
            reportException(key, msg, mutableMapOf())
        }

        /**
         * 上报异常错误类型
         */
        fun reportException(key: String, msg: String?, params: MutableMap<String, String> = mutableMapOf()) {
            // Sampling runs first, so a dropped exception never reads BLE or DeviceModel state.
            if (isTagIgnoreReport(key, msg, params)) return
            try {
                // params is non-null here, so addDefResultParams writes into the caller's map; the
                // params in the else-branch log already hold the device attributes.
                val tempParams = addDefResultParams(key, params)
                if (isTraceEnabled()) {
                    Log.d(logTag, "reportException key $key msg $msg params:$tempParams")
                    val handler = ErrorEventHandler(key)
                    // A null message is recorded as an empty string.
                    handler.record(msg ?: "")
                    // Each attribute is set in its own try, so one rejected key is logged and
                    // skipped without losing the rest.
                    for (element in tempParams.keys) {
                        try {
                            handler.putCustomAttribute(element, "${tempParams[element]}")
                        } catch (e: Exception) {
                            Log.d(logTag, "reportException ${e.message}")
                        }
                    }
                    // localTime is added after the caller's attributes.
                    handler.putCustomAttribute("localTime", timeFormat.format(Date()))
                    handler.send()
                } else {
                    Log.d(logTag, "filterSimulationDevice filterSimulationDevice $filterSimulationDevice BleController.isConnected() ${
                        BleController.isGattConnectedState()}${BleController.isConnected()} reportException $key , msg $msg ,params:$params")
                }
            } catch (e: Exception) {
                Log.d(logTag, e.message ?: "")
            }
        }

        /**
         * 上报自定义事件
         */
        fun reportCustomEvent(eventName: String, params: MutableMap<String, String>, success: Boolean? = null, costTimeMs: Long? = null, reason: String? = null) {
            Log.d(logTag, " reportCustomerEvent $eventName ,success $success , reason $reason ,params:$params")
            // Sampling is checked before addDefResultParams, so skipped events never gather device
            // state.
            if (isIgnoreReport(eventName)) {
                Log.d(logTag, " reportCustomerEvent  isIgnoreReport $eventName")
                return
            }
            try {
                val tempParams = addDefResultParams(eventName, params)
                // Backdates the start by costTimeMs and converts it to microseconds. At now =
                // 10_000 ms with costTimeMs = 250, the start is 9_750_000 µs; a null cost puts the
                // start at now.
                val startTimeUs = ((System.currentTimeMillis() - (costTimeMs ?: 0)) * 1000)
                val kv = CustomTrace(eventName)
                if (isTraceEnabled()) {
                    Log.d(logTag, "reportCustomerEvent $eventName ,success $success , reason $reason ,params:$tempParams")
                    // The trace is started, backdated and stopped within one call, so no
                    // customTraces entry is involved.
                    kv.start() //开始时间
                    kv.updateStartTimeUs(startTimeUs)
                    for (element in tempParams.keys) {
                        kotlin.runCatching { kv.putCustomAttribute(element, "${tempParams[element]}") }.onFailure { it.printStackTrace() }
                    }
                    // Only an explicit false marks a failure; null and true both keep the default
                    // status, and the reason is attached only on failure.
                    if (success == false) {
                        kv.setStatus(Perf.CustomTraceStatus.FAILED)
                        kv.setReason(reason ?: "")
                    }
                    kv.putCustomAttribute("localTime", timeFormat.format(Date()))
                    kv.stop()
                } else {
                    Log.d(logTag, "filterSimulationDevice filterSimulationDevice $filterSimulationDevice BleController.isConnected() ${
                        BleController.isGattConnectedState()}${BleController.isConnected()} reportCustomerEvent $eventName ,success $success , reason $reason ,params:$params")
                }
            } catch (e: Exception) {
                Log.d(logTag, e.message ?: "")
            }
        }

        fun startEvent(eventName: String) {
            startEvent(eventName, mutableMapOf())
        }

        fun startEvent(eventName: String, secondKey: String) {
            startEvent(eventName, mutableMapOf(), secondKey)
        }

        /**
         * Passes params that are already augmented, and the four-argument overload augments them
         * again; it is the same map instance, so the same keys are just rewritten.
         */
        fun startEvent(eventName: String, params: MutableMap<String, String>) {
            startEvent(eventName, addDefResultParams(eventName, params), "")
        }

        /**
         * Builds and starts a CustomTrace with the device attributes and stores it under eventName
         * + secondKey; startEvent("play", "42") is ended only by an endEvent with secondKey "42".
         * Sampling and isTraceEnabled are not checked here; both apply in endEvent.
         */
        fun startEvent(eventName: String, params: MutableMap<String, String>, secondKey: String) {
            val tempParams = addDefResultParams(eventName, params)
            Log.d(logTag, "startEvent $eventName, secondKey $secondKey tempParams:$tempParams")
            try {
                val kv = CustomTrace(eventName) //事件名称
                for (element in tempParams.keys) {
                    kotlin.runCatching { kv.putCustomAttribute(element, "${tempParams[element]}") }.onFailure { it.printStackTrace() }
                }
                kv.start() //开始时间

                // An existing entry under the same key is replaced.
                customTraces[eventName + secondKey] = kv
            } catch (e: java.lang.Exception) {
                Log.d(logTag, e.message ?: "")
            }
        }

        /**
         * Uses an empty secondKey, so it matches startEvent calls made without one.
         */
        fun endEvent(
            eventName: String, success: Boolean = true, reason: String? = null,
            params: MutableMap<String, String>? = null
        ): Long {
            return endEvent(eventName, success, reason, "", params)
        }

        /**
         * Returns the trace length in ms. It returns 0 when the event is sampled out, tracing is
         * disabled, no matching start exists, or an exception is thrown; the entry is removed on
         * every path except an exception thrown before removal.
         */
        fun endEvent(
            eventName: String, success: Boolean = true, reason: String? = null, secondKey: String,
            params: MutableMap<String, String>? = null
        ): Long {
            var costTime: Long = 0

            try {
                // Sampling is decided at the end, so a sampled-out timed event is dropped from the
                // map without being stopped.
                if (isIgnoreReport(eventName)) {
                    Log.d(logTag, "IgnoreReport endEvent $eventName ,success $success , reason $reason ,params:$params")
                    customTraces.remove(eventName + secondKey)
                    return costTime
                }
                // When params is null, addDefResultParams returns a fresh map, so tempParams
                // always has a value.
                val tempParams = addDefResultParams(eventName, params)

                if (isTraceEnabled()) {
                    Log.d(logTag, "endEvent $eventName secondKey $secondKey ,success $success , reason $reason ,params:$tempParams")
                    val kv = customTraces[eventName + secondKey]
                    if (kv != null) {
                        // The failure status is set before attributes and stop(). The reason is
                        // attached whenever one is given, even on success.
                        if (!success) {
                            kv.setStatus(Perf.CustomTraceStatus.FAILED)
                        }
                        tempParams?.keys?.forEach { element ->
                            kotlin.runCatching { kv.putCustomAttribute(element, "${tempParams[element]}") }.onFailure { it.printStackTrace() }
                        }
                        if (reason != null) {
                            kv.setReason(reason)
                        }
                        kv.putCustomAttribute("localTime", timeFormat.format(Date()))
                        kv.stop()
                        //获取耗时，单位微妙
                        val durationMills: Long = kv.durationUs / 1000;
                        // Integer division truncates: 1_999 µs gives 1 ms.
                        costTime = durationMills;

                    }
                } else {
                    Log.d(
                        logTag,
                        "filterSimulationDevice filterSimulationDevice $filterSimulationDevice BleController.isConnected() ${BleController.isGattConnectedState()}${BleController.isConnected()} endEvent $eventName ,success $success , reason $reason ,params:$params"
                    )
                }
                // Removed even when tracing is disabled or no trace matched, so a later end with
                // the same key returns 0.
                customTraces.remove(eventName + secondKey)
            } catch (e: Exception) {
                Log.d(logTag, e.message ?: "")
            }
            return costTime
        }

        /**
         * Turns every value into a string, and null values become empty strings: {count=3,
         * tag=null} becomes {count="3", tag=""}.
         */
        private fun Map<String, *>.toParams(): MutableMap<String, String> =
            mapValues { it.value?.toString() ?: "" }.toMutableMap()

        /** 自定义事件（带参数与耗时） */
        @JvmOverloads
        fun report(event: String, params: Map<String, *>?, success: Boolean? = null, costTimeMs: Long? = null, reason: String? = null) =
            reportCustomEvent(event, params.orEmpty().toParams(), success, costTimeMs, reason)

        /** 结果事件：先 start 过的结束该事件，否则直接上报自定义事件 */
        fun report(event: String, success: Boolean = true, reason: String? = null, params: Map<String, *>? = null, extraArgs: Map<String, *>? = null) {
            // Only one map is used: params wins, extraArgs is taken only when params is null, and
            // the two are never merged.
            val tempParams = (params ?: extraArgs ?: emptyMap<String, String>()).toParams()
            // A started event is found only under its bare name, with an empty secondKey; events
            // started with a secondKey fall through to a one-shot custom event.
            if (customTraces.containsKey(event)) endEvent(event, success, reason, tempParams)
            else reportCustomEvent(event, tempParams, success, null, reason)
        }

        /** 异常事件 */
        @JvmOverloads
        fun report(event: String, message: String?, params: Map<String, *> = emptyMap<String, String>()) =
            reportException(event, message, params.toParams())

        /**
         * These wrappers only rename or reorder parameters. reportError, reportWarn, w and v all
         * end in reportException, and the duration forms backdate a one-shot custom event.
         */
        fun reportEvent(event: String, success: Boolean = true, reason: String? = null, extraInfo: Map<String, *>? = null) =
            report(event, success, reason, extraInfo)

        fun reportEvent(event: String, message: String?, params: Map<String, *> = emptyMap<String, String>()) = report(event, message, params)

        fun reportEventWithSampling(event: String, params: Map<String, *>, success: Boolean?, costTimeMs: Long?, reason: String?) =
            report(event, params, success, costTimeMs, reason)

        fun reportDuration(event: String, extraInfo: Map<String, *>, isSuccess: Boolean, durationMs: Long, reason: String?) =
            report(event, extraInfo, isSuccess, durationMs, reason)

        fun reportError(event: String, message: String?, extra: Map<String, *> = emptyMap<String, String>()) = report(event, message, extra)

        fun reportWarn(event: String, message: String?, extra: Map<String, *> = emptyMap<String, String>()) = report(event, message, extra)

        fun w(event: String, message: String?, extra: Map<String, *> = emptyMap<String, String>()) = report(event, message, extra)

        fun v(event: String, message: String?) = report(event, message)

        /**
         * begin, start, markStart, startTrace and reportStart each open a timed event under the
         * bare event name, with no secondKey.
         */
        fun begin(event: String) = startEvent(event)

        fun start(event: String) = startEvent(event)

        fun markStart(event: String) = startEvent(event)

        fun startTrace(event: String) = startEvent(event)

        fun reportStart(event: String) = startEvent(event)

        fun reportStart(event: String, secondKey: String) = startEvent(event, secondKey)

        fun reportStart(event: String, params: Map<String, *>) = startEvent(event, params.toParams())

        fun startEventWithParams(event: String, params: Map<String, *>) = startEvent(event, params.toParams())

        /**
         * Returns the ms cost from endEvent; a null params map stays null.
         */
        fun reportResult(event: String, success: Boolean, reason: String?, params: Map<String, *>? = null) =
            endEvent(event, success, reason, params?.toParams())

        fun reportResult(event: String, success: Boolean, reason: String?, secondKey: String, params: Map<String, *>? = null) =
            endEvent(event, success, reason, secondKey, params?.toParams())

        /**
         * 自定义网络请求事件
         */
        fun startNetworkTrace(key: String, url: String, httpMethod: String) {
            Log.d(logTag, "apmStartNetworkTrace $key url $url httpMethod $httpMethod")
            try {
                val kv = NetworkTrace(url)
                kv.setHttpMethod(NetworkTrace.parseNameToHttpMethod(httpMethod))
                kv.start()
                // A second start under the same key replaces the stored trace.
                networkTraces.put(key, kv)
            } catch (e: Exception) {
                Log.d(logTag, e.message ?: "")
            }
        }

        /**
         * Network traces skip sampling and isTraceEnabled; for an unknown key only the remove
         * runs.
         */
        fun endNetworkTrace(key: String, responseCode: Long, responseContentType: String, errorMessage: String) {
            Log.d(logTag, "apmEndNetworkTrace $key responseCode $responseCode errorMessage $errorMessage")
            try {
                val kv = networkTraces[key]
                if (kv != null) {
                    // responseCode is narrowed with toInt() before it is stored.
                    kv.setHttpResponseCode(responseCode.toInt())
                    kv.setResponseContentType(responseContentType)
                    // An empty errorMessage sets no client error on the trace.
                    if (errorMessage.isNotEmpty()) {
                        kv.setNetworkClientErrorMessage(errorMessage)
                    }
                    kv.stop()
                }
                networkTraces.remove(key)
            } catch (e: Exception) {
                Log.d(logTag, e.message ?: "")
            }
        }

        /**
         * Writes into and returns the caller's map when it is non-null, and otherwise a new one.
         * It adds connection, firmware, device key, binding and build attributes, and exception
         * and custom-event paths run through it, so each call reads live BLE and DeviceModel
         * state.
         */
        private fun addDefResultParams(key: String, params: MutableMap<String, String>?): MutableMap<String, String> {
            val tempParams = params ?: mutableMapOf()
            tempParams[""] = if (BleController.isConnected()) "1" else "0"
            tempParams["device_ver"] = DeviceModel.upgradeVersionName
            tempParams[""] = DeviceModel.snLive.value ?: ""
            tempParams["mac"] = DeviceNameViewModel.currentDeviceKey ?: ""
            // "1" only when bindingLive holds true; false or null give "0".
            tempParams["isDeviceHadWifi"] =
                if (DeviceModel.bindingLive.value == true) {
                    "1"
                } else {
                    "0"
                }
            tempParams[""] =
                if (DeviceModel.bindingLive.value == true) {
                    "1"
                } else {
                    "0"
                }
            tempParams["buildType"] = BuildFlags.getDefaultLevel().toString()
            tempParams["deviceBuildType"] = DeviceModel.buildTypeString
            // Power is added only for the connection and Wi-Fi events listed in addDevicePowers.
            addDevicePowers(key, tempParams)
            return tempParams
        }

        private fun addDevicePowers(key: String, params: MutableMap<String, String>) {
            if (key == ApmEventNames.queryDeviceEvent || key == ApmEventNames.updateWifiInfoEvent
                || key == ApmEventNames.bluetoothDisconnectError || key == ApmEventNames.wifiInternetStatusError
                || key == ApmEventNames.wifiConnectEvent || key == ApmEventNames.wifiDisconnectEvent
                || key == ApmEventNames.bluetoothConnectEvent || key == ApmEventNames.bluetoothDisconnectEvent
                || key == ApmEventNames.autoUpdateWifiInfoEvent
            ) {
                var power = DeviceModel.powerLive.value
                val powerLast = DeviceModel.previousPower //拿到前一刻的电量数据
                // A reading of 0 is treated as missing and replaced by previousPower: a live power
                // of 0 with a previous 57 reports 57.
                val targetPower = (if (power == 0) powerLast else power)
                params["power"] = "$targetPower"
                Logger.debug(logTag, "checkAddDevicePowers key:$key power:$power powerLast:$powerLast targetPower:$targetPower")
            }
        }

        /**
         * Prefers the cached OAID and falls back to the cached UTDID only when the OAID is null or
         * empty; it can still return null.
         */
        private fun getUtdid(): String? {
            var utdid: String? = CommonUtils.getOAIDByCache();
            if ((utdid.isNullOrEmpty()) && (DeviceIdUtils.loadCachedUtdid() != null)) {
                utdid = DeviceIdUtils.loadCachedUtdid();
            }
            return utdid;
        }

        private fun getCustomTraces(): MutableMap<String, CustomTrace> {
            return customTraces
        }

        private fun getNetworkTraces(): MutableMap<String, NetworkTrace> {
            return networkTraces
        }


        /**
         * Returns true to drop an event. While no config is parsed, a load is tried at most once
         * per 2000 ms, and the time is stamped before loading, so a failed parse also waits. With
         * a config, a fresh value in [0,1) is drawn on each call, so the same key can be kept on
         * one call and dropped on the next.
         */
        private fun isIgnoreReport(key: String): Boolean {
            Logger.info(logTag, "isIgnoreReport key:$key")
            if (getSamplingRateBean() == null && System.currentTimeMillis() - getLastConfigFetchTime() > 2000) {
                setLastConfigFetchTime(System.currentTimeMillis())
                val json = ConfigFacade.getConfigValueOrDefault(
                    ConfigType.CMS_APM_SAMPLING_RATE.key,
                    ConfigType.CMS_APM_SAMPLING_RATE.defaultValue
                )
                Logger.info(logTag, "json:$json")
                // An empty config leaves the bean null, so the next attempt waits 2000 ms.
                if (json.isNotEmpty()) {
                    try {
                        setSamplingRateBean(Gson().fromJson(json, ApmSamplingRateBean::class.java))
                        Logger.info(logTag, "$json")
                    } catch (e: Exception) {
                        Logger.debug(logTag, "${e.message}")
                        // Bad JSON leaves no config, so sampling stays off until a later load
                        // succeeds.
                        setSamplingRateBean(null)
                    }
                }
            }
            if (getSamplingRateBean() != null) {
                val randomValue = Random.nextDouble() // 生成 0 到 1 之间的随机数

                val shouldReport = getSamplingRateBean()!!.shouldReport(key, randomValue)
                Logger.info(logTag, "key:$key, randomValue:$randomValue, samplingRate:${getSamplingRateBean()!!.getSamplingRate(key)}, shouldReport:$shouldReport")


                // shouldReport true means keep, so the ignore result is its negation.
                return shouldReport.not()
            } else {
                Logger.info(logTag, "$key 默认 - 不忽略上报")
                return false
            }

        }

        /**
         * 根据键判断是否忽略上报
         * @param key 键
         * @param msg 消息内容
         * @return 是否忽略上报
         */
        private fun isTagIgnoreReport(key: String, msg: String? = "", params: MutableMap<String, String>? = null): Boolean {
            // Same decision as isIgnoreReport, plus a debug log of what was dropped; msg and
            // params are used only in that log.
            val ignoreReport = isIgnoreReport(key)
            if (ignoreReport) {
                Log.d(logTag, "IgnoreReport key $key msg $msg params:$params")
            }
            return ignoreReport;
        }

        /**
         * 获取上次配置获取时间
         * @return 上次配置获取的时间戳，以毫秒为单位
         */
        private fun getLastConfigFetchTime(): Long {
            return lastConfigFetchTime
        }


        private fun getSamplingRateBean(): ApmSamplingRateBean? {
            return samplingRateBean
        }

        private fun setSamplingRateBean(samplingRateBean: ApmSamplingRateBean?) {
            this.samplingRateBean = samplingRateBean
        }

        private fun setSdkReady(sdkReady: Boolean) {
            this.sdkReady = sdkReady
        }

        private fun getTimeFormat(): SimpleDateFormat {
            return timeFormat
        }

        private fun isSdkReady(): Boolean {
            return sdkReady
        }

        private fun setLastConfigFetchTime(lastConfigFetchTime: Long) {
            Companion.lastConfigFetchTime = lastConfigFetchTime
        }
    }

    /** 同一上报器的另一名字，参数名与调用处一致 */
    object ApmTracker {
        /**
         * durationMs becomes costTimeMs, which backdates the one-shot event's start, and
         * errorMessage becomes the failure reason.
         */
        fun reportCustomEvent(eventName: String, params: Map<String, *>, success: Boolean? = null, durationMs: Long? = null, errorMessage: String? = null) =
            report(eventName, params, success, durationMs, errorMessage)

        /**
         * Forwards by position: isUpgradeRestart is used as the success flag and connectedDuration
         * as the cost in ms, so false marks the event failed.
         */
        fun reportCustomEvent(event: String, properties: Map<String, *>, isUpgradeRestart: Boolean, connectedDuration: Long, msg: String?) =
            report(event, properties, isUpgradeRestart, connectedDuration, msg)

        fun reportException(event: String, e: String?, params: Map<String, *> = emptyMap<String, String>()) = report(event, e, params)

        fun startEvent(eventName: String) = ApmReporter.startEvent(eventName)

        fun startEventWithParams(eventName: String, params: Map<String, *>) = ApmReporter.startEventWithParams(eventName, params)

        /**
         * Ends the event with an empty secondKey through reportResult and returns the cost in ms.
         */
        fun endEvent(eventName: String, success: Boolean = true, reason: String? = null, params: Map<String, *>? = null) =
            reportResult(eventName, success, reason, params)

        /**
         * Network traces pass straight through to the companion unchanged.
         */
        fun startNetworkTrace(key: String, url: String, httpMethod: String) = ApmReporter.startNetworkTrace(key, url, httpMethod)

        fun endNetworkTrace(key: String, responseCode: Long, responseContentType: String, errorMessage: String) =
            ApmReporter.endNetworkTrace(key, responseCode, responseContentType, errorMessage)
    }
}
