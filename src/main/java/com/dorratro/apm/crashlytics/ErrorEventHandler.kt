/*
 * Builds one error event from a name, optional custom attributes and a reason, then sends it over
 * the shared transport. send returns early while the error type is still ERROR_TYPE_UNKNOWN, so
 * one of record, recordAnr or recordCrash is called first. Each of these sets the type, the reason
 * and a microsecond timestamp, and a later call overwrites an earlier one. The builder lives as
 * long as the handler, so attributes stay in place across sends.
 */
package com.dorratro.apm.crashlytics

import com.dorratro.apm.ApmAndroidSdk
import com.dorratro.apm.transport.Transport
import com.dorratro.apm.transport.TransportManager
import com.dorratro.apm.util.Proto
import com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics
import java.util.Calendar

class ErrorEventHandler(name: String) {

    private val errorEvent = Crashlytics.ErrorEvent.newBuilder()

    init {
        errorEvent.name = name
    }

    private fun getTransport(): Transport {
        return TransportManager.transport
    }

    fun putCustomAttribute(attribute: String, value: String) {
        errorEvent.putCustomAttributes(attribute, value)
    }

    fun record(reason: String) {
        errorEvent.errorType = Crashlytics.ErrorType.NON_FATAL
        errorEvent.reason = reason
        // Wall-clock milliseconds times 1000 give microseconds, e.g. 5 ms becomes 5000 µs.
        errorEvent.clientTimeUs = Calendar.getInstance().timeInMillis * 1000
    }

    fun recordAnr(reason: String) {
        errorEvent.errorType = Crashlytics.ErrorType.ANR
        errorEvent.reason = reason
        errorEvent.clientTimeUs = Calendar.getInstance().timeInMillis * 1000
    }

    fun recordCrash(reason: String) {
        errorEvent.errorType = Crashlytics.ErrorType.CRASH
        errorEvent.reason = reason
        errorEvent.clientTimeUs = Calendar.getInstance().timeInMillis * 1000
    }

    fun removeCustomAttribute(attribute: String) {
        errorEvent.removeCustomAttributes(attribute)
    }

    fun send() {
        // Events with no recorded type are dropped silently.
        if (errorEvent.errorType == Crashlytics.ErrorType.ERROR_TYPE_UNKNOWN) return

        ApmAndroidSdk.run {
            // Only a non-null applicationInfo is copied, so a null keeps whatever the builder
            // already held.
            applicationInfo?.run {
                errorEvent.applicationInfo = applicationInfo
            }
            errorEvent.sessionId = sessionId
            // The message is built before the sampling check, and attribute changes made after
            // this call are not in it.
            val event = errorEvent.build()
            // skipSamplingRate lets the event through even when enableTrack is false.
            if (enableTrack || skipSamplingRate) {
                getTransport().sendErrorEvent(
                    Proto.getTypeUrl("dorratro.appinsight.crashlytics.v1alpha", "ErrorEvent"),
                    event
                )
                if (enableLog) {
                    logD {
                        "send trace: $errorEvent"
                    }
                }
            } else {
                if (enableLog) {
                    logD {
                        "此次不采集，采样率为${samplingRate}."
                    }
                }
            }
        }
    }
}
