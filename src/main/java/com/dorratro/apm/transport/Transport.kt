/*
 * Sink for outgoing telemetry, with one method for performance metrics and one for crash error
 * events, each sent with its protobuf type URL.
 */
package com.dorratro.apm.transport

import com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics
import com.dorratro.appinsight.perf.v1alpha.Perf

abstract class Transport {
    abstract fun send(typeUrl: String, apmMetricInfo: Perf.MetricInfo)

    abstract fun sendErrorEvent(typeUrl: String, errorEvent: Crashlytics.ErrorEvent)
}
