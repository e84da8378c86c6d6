/*
 * Records one timed measurement in a MetricInfo protobuf builder and hands the built message to
 * the shared transport. start() takes a wall-clock start and a monotonic start and marks START.
 * stop() works out the duration from the monotonic clock and marks STOP. send() adds the app info
 * and session id, builds the message, then sends it if tracking is enabled, or if this is a
 * CustomTrace and skipSamplingRate is set.
 */
package com.dorratro.apm.metrics

import android.os.SystemClock
import com.dorratro.apm.ApmAndroidSdk
import com.dorratro.apm.transport.Transport
import com.dorratro.apm.transport.TransportManager
import com.dorratro.apm.util.Proto
import com.dorratro.appinsight.perf.v1alpha.Perf

/**
 * 跟踪
 */
open class Trace {

    var startTimeUs = -1L

    var startClockTime = -1L

    var durationUs = -1L

    /**
     * Read from TransportManager on every access, so assigning a new transport there affects the
     * next send().
     */
    private val transport: Transport
        get() = TransportManager.transport

    var status = TraceStatus.NONE

    val isStarted: Boolean
        get() = status == TraceStatus.START

    val isStopped: Boolean
        get() = status == TraceStatus.STOP

    val apmMetric: Perf.MetricInfo.Builder = Perf.MetricInfo.newBuilder()

    fun putCustomAttribute(attribute: String, value: String) {
        apmMetric.putCustomAttributes(attribute, value)
    }

    fun removeCustomAttribute(attribute: String) {
        apmMetric.removeCustomAttributes(attribute)
    }

    open fun send() {
        ApmAndroidSdk.applicationInfo?.let {
            apmMetric.applicationInfo = it
        }
        apmMetric.sessionId = ApmAndroidSdk.sessionId
        // build() takes a snapshot, so later changes to the builder do not alter this message.
        val info = apmMetric.build()
        // 统一采样
        if (ApmAndroidSdk.enableTrack ||
            (ApmAndroidSdk.skipSamplingRate && this is CustomTrace) // 自定义事件监控如果开启 skipSamplingRate 也要发给服务端
        ) {
            transport.send(
                Proto.getTypeUrl("dorratro.appinsight.perf.v1alpha", "MetricInfo"),
                info
            )
            if (ApmAndroidSdk.enableLog) {
                "send trace: ${info}".print()
            }
        } else {
            if (ApmAndroidSdk.enableLog) {
                "此次不采集，采样率为${ApmAndroidSdk.samplingRate}.".print()
            }
        }

    }

    /**
     * 开始调用
     */
    open fun start() {
        // Milliseconds times 1000 give microseconds, e.g. 1,700 ms becomes 1,700,000 µs.
        startTimeUs = System.currentTimeMillis() * 1000
        startClockTime = SystemClock.elapsedRealtimeNanos()
        status = TraceStatus.START
    }

    open fun stop() {
        // Nanoseconds divided by 1000 give microseconds, e.g. 2,500,000 ns becomes 2500 µs; this
        // relies on start() having set startClockTime.
        durationUs = ((SystemClock.elapsedRealtimeNanos() - startClockTime) / 1000f).toLong()
        status = TraceStatus.STOP
    }
}
