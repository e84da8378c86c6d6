/*
 * Takes a memory snapshot for a named scene and sends it at most once as a MetricInfo. send checks
 * enableTrack, then the isSend flag. Only after both pass does it fill in application info, memory
 * figures and the session id. Custom attributes go on the outer MetricInfo builder, not on the
 * device-perf part.
 */
package com.dorratro.apm.metrics

import android.os.Debug
import com.dorratro.apm.ApmAndroidSdk
import com.dorratro.apm.transport.Transport
import com.dorratro.apm.transport.TransportManager
import com.dorratro.apm.util.Proto
import com.dorratro.appinsight.perf.v1alpha.Perf

class DevicePerfMetric(val scene: String) {

    private val apmMetric = Perf.MetricInfo.newBuilder()
    private var devicePerfMetric = Perf.MetricDevicePerf.newBuilder()

    /**
     * Set before the message is built, so even a failing transport call leaves the instance marked
     * as sent.
     */
    private var isSend = false

    init {
        devicePerfMetric.scene = scene
    }

    private fun getAppMemory(): Debug.MemoryInfo {
        val mi = Debug.MemoryInfo()
        Debug.getMemoryInfo(mi)
        return mi
    }

    private fun getTransport(): Transport {
        return TransportManager.transport
    }

    private fun setupMemoryInfo() {
        val runtime = Runtime.getRuntime()
        val memoryInfo = getAppMemory()
        // Java heap in use is the heap the runtime holds minus the free part of it.
        val usedMemory = runtime.totalMemory() - runtime.freeMemory()
        val metrics = Perf.MetricMemoryPerf.newBuilder()
        // 这里取的是 Pss，包括自己进程独占的内存，以及按比例分配共享库使用的内存
        metrics.memoryUsedSize = (memoryInfo.totalPss / 1024f).toInt()
        // Share of the maximum Java heap: 64 MB used of a 256 MB maximum gives 25.
        metrics.memoryUsedPercentage = (usedMemory.toFloat() / runtime.maxMemory() * 100).toInt()

        devicePerfMetric.memoryPerf = metrics.build()
    }

    fun putCustomAttribute(attribute: String, value: String) {
        apmMetric.putCustomAttributes(attribute, value)
    }

    fun removeCustomAttribute(attribute: String) {
        apmMetric.removeCustomAttributes(attribute)
    }

    fun send() {
        ApmAndroidSdk.run {
            // skipSamplingRate is not checked here, unlike error events.
            if (!enableTrack) {
                if (enableLog) {
                    logD {
                        "此次不采集，采样率为${samplingRate}."
                    }
                }
                return
            }
            // Any later call returns here, even after attributes have changed.
            if (isSend) {
                return
            }
            isSend = true
            applicationInfo?.run {
                apmMetric.applicationInfo = applicationInfo
            }
            // Memory is measured at send time, not when the object is created.
            setupMemoryInfo()
            apmMetric.sessionId = sessionId
            apmMetric.devicePerf = devicePerfMetric.build()
            val metricInfo = apmMetric.build()
            getTransport().send(Proto.getTypeUrl("dorratro.appinsight.perf.v1alpha", "MetricInfo"), metricInfo)
            if (enableLog) {
                logD {
                    "send trace: $metricInfo"
                }
            }
        }
    }
}
