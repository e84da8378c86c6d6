/*
 * OkHttp listener, one per call, that builds a NetworkTrace only when reportEnabled accepts the
 * call at callStart. Later events add DNS lookup time, payload byte counts, the response code and
 * content type, and the request and response completion offsets. callEnd or callFailed then sets
 * the HTTP method, runs beforeReport and stops the trace. If the call was not accepted, trace
 * stays null and each hook skips the trace.
 */
package com.dorratro.apm.util

import android.os.SystemClock
import com.dorratro.apm.metrics.NetworkTrace
import java.io.IOException
import java.net.InetAddress
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Request
import okhttp3.Response

open class ApmNetworkEventListener(
    private val call: Call,
    private val reportEnabled: (Call) -> Boolean = { false },
    private val beforeReport: ((Call, NetworkTrace) -> Unit)? = null
) : EventListener() {

    // elapsedRealtime milliseconds from dnsStart, which dnsEnd reads.
    private var dnsStartTime: Long? = null

    private var trace: NetworkTrace? = null

    // beforeReport runs before stop(), so the callback sees the trace with its method already set.
    private fun stopTrace(call: Call) {
        trace?.let {
            it.setHttpMethod(NetworkTrace.parseNameToHttpMethod(call.request().method))
            beforeReport?.invoke(call, it)
            it.stop()
        }
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        stopTrace(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        stopTrace(call)
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        if (reportEnabled(call)) {
            trace = NetworkTrace(call.request().url.toString().split("?").first()).apply {
                start()
            }
        }
    }

    override fun canceled(call: Call) {
        super.canceled(call)
        // A cancel marks the trace 499 with a client error message; a response code from a later
        // responseHeadersEnd would replace it.
        trace?.setHttpResponseCode(499)
        trace?.setNetworkClientErrorMessage("GENERIC_CLIENT_ERROR")
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        dnsStartTime?.let {
            // Milliseconds times 1000 give microseconds, e.g. 12 ms becomes 12000 µs.
            trace?.setDnsLookupTimeUs((SystemClock.elapsedRealtime() - it) * 1000)
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        dnsStartTime = SystemClock.elapsedRealtime()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        // Microseconds from the trace start.
        trace?.let { it.setTimeToRequestCompletedTimeUs(System.currentTimeMillis() * 1000 - it.startTimeUs) }
        trace?.addRequestPayloadBytes(byteCount)
    }

    // Only calls super; no trace data is taken here.
    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        trace?.addResponsePayloadBytes(byteCount)
        // The offset from the trace start in microseconds, using the same wall clock as
        // startTimeUs.
        trace?.let { it.setTimeToResponseCompletedTimeUs(System.currentTimeMillis() * 1000L - it.startTimeUs) }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        // A missing Content-Type header is stored as an empty string.
        trace?.setResponseContentType(response.header("Content-Type") ?: "")
        trace?.setHttpResponseCode(response.code)
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
    }
}
