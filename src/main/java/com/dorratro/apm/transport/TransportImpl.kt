/*
 * The concrete Transport that TransportManager installs by default; each override only checks
 * ApmAndroidSdk.enableLog and does not use the type URL or the message.
 */
package com.dorratro.apm.transport

import com.dorratro.apm.ApmAndroidSdk
import com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics
import com.dorratro.appinsight.perf.v1alpha.Perf

class TransportImpl: Transport() {
    override fun send(typeUrl: String, apmMetricInfo: Perf.MetricInfo) {
        if (ApmAndroidSdk.enableLog) {

        }
    }

    override fun sendErrorEvent(typeUrl: String, errorEvent: Crashlytics.ErrorEvent) {
        if (ApmAndroidSdk.enableLog) {

        }
    }

}
