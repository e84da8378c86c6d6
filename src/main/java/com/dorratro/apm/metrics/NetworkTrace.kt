/*
 * Records one network request, keyed by the URL passed as the name, in a MetricNetworkRequest
 * builder. Callers fill fields between start and stop. The add methods add to a payload count,
 * while the set methods replace a field. stop fills a missing response-completed time from the
 * trace duration and then sends, so setters called after stop reach no message unless send is
 * called again. parseNameToHttpMethod turns a method string into the enum, case-insensitively.
 */
package com.dorratro.apm.metrics

import com.dorratro.appinsight.perf.v1alpha.Perf
import java.util.Locale

class NetworkTrace(val name: String) : Trace() {

    private val networkMetric = Perf.MetricNetworkRequest.newBuilder()

    init {
        networkMetric.url = name
    }

    fun addRequestPayloadBytes(bytes: Long) {
        // Adds to the count, e.g. for chunked bodies: 100 then 250 give 350.
        networkMetric.requestPayloadBytes += bytes
    }

    fun addResponsePayloadBytes(bytes: Long) {
        // Same adding rule as for request bytes. The set variant replaces the total instead.
        networkMetric.responsePayloadBytes += bytes
    }

    override fun send() {
        // The request builder is built into the base metric only at send time.
        apmMetric.networkRequest = networkMetric.build()
        super.send()
    }

    fun setDnsLookupTimeUs(dnsLookupTimeUs: Long) {
        networkMetric.dnsLookupTimeUs = dnsLookupTimeUs
    }

    fun setGrpcCode(grpcCode: Int) {
        networkMetric.grpcCode = grpcCode
    }

    fun setHttpMethod(method: Perf.MetricNetworkRequest.HttpMethod) {
        networkMetric.httpMethod = method
    }

    fun setHttpResponseCode(code: Int) {
        networkMetric.httpResponseCode = code
    }

    fun setNetworkClientErrorMessage(errorMessage: String) {
        networkMetric.networkClientErrorMessage = errorMessage
    }

    fun setNetworkClientErrorReason(reason: Perf.NetworkClientErrorReason) {
        networkMetric.networkClientErrorReason = reason
    }

    fun setRequestPayloadBytes(bytes: Long) {
        networkMetric.requestPayloadBytes = bytes
    }

    fun setResponseContentType(type: String) {
        networkMetric.responseContentType = type
    }

    fun setResponsePayloadBytes(bytes: Long) {
        networkMetric.responsePayloadBytes = bytes
    }

    fun setSvrCode(svrCode: Int) {
        networkMetric.svrCode = svrCode
    }

    /**
     * 客户端将请求完全发送到服务器端所需的时间，以微秒为单位。
     */
    fun setTimeToRequestCompletedTimeUs(timeUs: Long) {
        networkMetric.timeToRequestCompletedUs = timeUs
    }

    /**
     * 从请求完全到服务端响应的全部字节数用的时间，角度是客户端，以微秒为单位。
     */
    fun setTimeToResponseCompletedTimeUs(timeUs: Long) {
        networkMetric.timeToResponseCompletedUs = timeUs
    }

    /**
     * 从请求完全发送到服务端即时回应的时间，以微秒为单位。(客户端角度)
     */
    fun setTimeToResponseStartTimeUs(timeUs: Long) {
        networkMetric.timeToResponseInitiatedUs = timeUs
    }

    override fun start() {
        super.start()
        // Copies the start time set by the base class into the message.
        networkMetric.clientStartTimeUs = startTimeUs
    }

    override fun stop() {
        super.stop()
        // The whole trace duration stands in when no response-completed time was given.
        if (networkMetric.timeToResponseCompletedUs == 0L) {
            networkMetric.timeToResponseCompletedUs = durationUs
        }
        // Sending is part of stop, so no separate send call is needed.
        send()
    }

    companion object {
        /**
         * Example: "get" maps to GET, and "fetch" maps to HTTP_METHOD_UNKNOWN.
         */
        fun parseNameToHttpMethod(name: String): Perf.MetricNetworkRequest.HttpMethod{
            // Locale.ROOT keeps upper-casing independent of the device locale. Unlisted names map
            // to HTTP_METHOD_UNKNOWN.
            return when(name.uppercase(Locale.ROOT)) {
                "HTTP_METHOD_UNKNOWN" -> Perf.MetricNetworkRequest.HttpMethod.HTTP_METHOD_UNKNOWN
                "GET" -> Perf.MetricNetworkRequest.HttpMethod.GET
                "POST" -> Perf.MetricNetworkRequest.HttpMethod.POST
                "OPTIONS" -> Perf.MetricNetworkRequest.HttpMethod.OPTIONS
                "PUT" -> Perf.MetricNetworkRequest.HttpMethod.PUT
                "HEAD" -> Perf.MetricNetworkRequest.HttpMethod.HEAD
                "PATCH" -> Perf.MetricNetworkRequest.HttpMethod.PATCH
                "TRACE" -> Perf.MetricNetworkRequest.HttpMethod.TRACE
                "CONNECT" -> Perf.MetricNetworkRequest.HttpMethod.CONNECT
                "DELETE" -> Perf.MetricNetworkRequest.HttpMethod.DELETE
                else -> Perf.MetricNetworkRequest.HttpMethod.HTTP_METHOD_UNKNOWN
            }
        }
    }

}
