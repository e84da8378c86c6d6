package com.dorratro.appinsight.perf.v1alpha

/**
 * Holds the Kotlin builder DSL for Perf.MetricNetworkRequest; the object itself carries no state.
 */
object MetricNetworkRequestKt {
  /**
   * Dsl wraps a single builder and forwards every property to it, so values set in a block land in
   * the message that _build returns. The proto DSL marker stops nested DSL blocks from implicitly
   * reaching this receiver.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkRequest.Builder
  ) {
    companion object {
      /**
       * Published so the public inline metricNetworkRequest and copy can call it from callers'
       * code, and hidden from Java by JvmSynthetic. The constructor is private, so this is the
       * only way to get a Dsl.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Each call builds a new immutable message from the current builder state; later setter calls
     * on the same Dsl do not change messages already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkRequest = _builder.build()

    /**
     * <pre>
     * The client-side start time of this request.
     * </pre>
     */
    public var clientStartTimeUs: kotlin.Long
      /**
       * Timestamps and durations in this message are Long microseconds, per the Us suffix; 1.5 ms
       * is stored as 1500.
       */
      @JvmName("getClientStartTimeUs")
      get() = _builder.getClientStartTimeUs()
      @JvmName("setClientStartTimeUs")
      set(value) {
        _builder.setClientStartTimeUs(value)
      }
    /**
     * <pre>
     * The client-side start time of this request.
     * </pre>
     */
    public fun clearClientStartTimeUs() {
      // After clearing, the getter returns the default value, 0.
      _builder.clearClientStartTimeUs()
    }

    /**
     * <pre>
     * The time spent during DNS resolution.
     * </pre>
     */
    public var dnsLookupTimeUs: kotlin.Long
      @JvmName("getDnsLookupTimeUs")
      get() = _builder.getDnsLookupTimeUs()
      @JvmName("setDnsLookupTimeUs")
      set(value) {
        _builder.setDnsLookupTimeUs(value)
      }
    /**
     * <pre>
     * The time spent during DNS resolution.
     * </pre>
     */
    public fun clearDnsLookupTimeUs() {
      _builder.clearDnsLookupTimeUs()
    }

    /**
     * <pre>
     * gRPC result code.
     * </pre>
     */
    public var grpcCode: kotlin.Int
      /**
       * The gRPC status and the HTTP status are separate fields; a request can fill one, both or
       * neither.
       */
      @JvmName("getGrpcCode")
      get() = _builder.getGrpcCode()
      @JvmName("setGrpcCode")
      set(value) {
        _builder.setGrpcCode(value)
      }
    /**
     * <pre>
     * gRPC result code.
     * </pre>
     */
    public fun clearGrpcCode() {
      _builder.clearGrpcCode()
    }

    /**
     * <pre>
     * The HTTP method used for the request.
     * </pre>
     */
    public var httpMethod: com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkRequest.HttpMethod
      /**
       * The enum setter can only store values the generated enum declares; a number not in the
       * enum reads back from this getter as UNRECOGNIZED.
       */
      @JvmName("getHttpMethod")
      get() = _builder.getHttpMethod()
      @JvmName("setHttpMethod")
      set(value) {
        _builder.setHttpMethod(value)
      }
    /**
     * <pre>
     * The HTTP method used for the request.
     * </pre>
     */
    public var httpMethodValue: kotlin.Int
      /**
       * This is the raw wire number of httpMethod. Use it to store or read a number the enum does
       * not declare; both properties share one field, so setting either replaces the other.
       */
      @JvmName("getHttpMethodValue")
      get() = _builder.getHttpMethodValue()
      @JvmName("setHttpMethodValue")
      set(value) {
        _builder.setHttpMethodValue(value)
      }
    /**
     * <pre>
     * The HTTP method used for the request.
     * </pre>
     */
    public fun clearHttpMethod() {
      // Resets the shared field, so httpMethodValue reads back 0 and httpMethod reads back the
      // enum's zero entry.
      _builder.clearHttpMethod()
    }

    /**
     * <pre>
     * The HTTP result code.
     * </pre>
     */
    public var httpResponseCode: kotlin.Int
      @JvmName("getHttpResponseCode")
      get() = _builder.getHttpResponseCode()
      @JvmName("setHttpResponseCode")
      set(value) {
        _builder.setHttpResponseCode(value)
      }
    /**
     * <pre>
     * The HTTP result code.
     * </pre>
     */
    public fun clearHttpResponseCode() {
      _builder.clearHttpResponseCode()
    }

    /**
     * <pre>
     * The time to complete the request.
     * </pre>
     */
    public var timeToRequestCompletedUs: kotlin.Long
      @JvmName("getTimeToRequestCompletedUs")
      get() = _builder.getTimeToRequestCompletedUs()
      @JvmName("setTimeToRequestCompletedUs")
      set(value) {
        _builder.setTimeToRequestCompletedUs(value)
      }
    /**
     * <pre>
     * The time to complete the request.
     * </pre>
     */
    public fun clearTimeToRequestCompletedUs() {
      _builder.clearTimeToRequestCompletedUs()
    }

    /**
     * <pre>
     * The time until the response is initiated.
     * </pre>
     */
    public var timeToResponseInitiatedUs: kotlin.Long
      @JvmName("getTimeToResponseInitiatedUs")
      get() = _builder.getTimeToResponseInitiatedUs()
      @JvmName("setTimeToResponseInitiatedUs")
      set(value) {
        _builder.setTimeToResponseInitiatedUs(value)
      }
    /**
     * <pre>
     * The time until the response is initiated.
     * </pre>
     */
    public fun clearTimeToResponseInitiatedUs() {
      _builder.clearTimeToResponseInitiatedUs()
    }

    /**
     * <pre>
     * The time to get the response from the server.
     * </pre>
     */
    public var timeToResponseCompletedUs: kotlin.Long
      @JvmName("getTimeToResponseCompletedUs")
      get() = _builder.getTimeToResponseCompletedUs()
      @JvmName("setTimeToResponseCompletedUs")
      set(value) {
        _builder.setTimeToResponseCompletedUs(value)
      }
    /**
     * <pre>
     * The time to get the response from the server.
     * </pre>
     */
    public fun clearTimeToResponseCompletedUs() {
      _builder.clearTimeToResponseCompletedUs()
    }

    /**
     * <pre>
     * The payload size in bytes of the request sent to the server.
     * </pre>
     */
    public var requestPayloadBytes: kotlin.Long
      @JvmName("getRequestPayloadBytes")
      get() = _builder.getRequestPayloadBytes()
      @JvmName("setRequestPayloadBytes")
      set(value) {
        _builder.setRequestPayloadBytes(value)
      }
    /**
     * <pre>
     * The payload size in bytes of the request sent to the server.
     * </pre>
     */
    public fun clearRequestPayloadBytes() {
      _builder.clearRequestPayloadBytes()
    }

    /**
     * <pre>
     * The payload size in bytes of the response from the server.
     * </pre>
     */
    public var responsePayloadBytes: kotlin.Long
      @JvmName("getResponsePayloadBytes")
      get() = _builder.getResponsePayloadBytes()
      @JvmName("setResponsePayloadBytes")
      set(value) {
        _builder.setResponsePayloadBytes(value)
      }
    /**
     * <pre>
     * The payload size in bytes of the response from the server.
     * </pre>
     */
    public fun clearResponsePayloadBytes() {
      _builder.clearResponsePayloadBytes()
    }

    /**
     * <pre>
     * The URL used for the request.
     * </pre>
     */
    public var url: kotlin.String
      /**
       * String fields never hold null: the Kotlin type is non-null, and clearUrl restores the
       * empty string.
       */
      @JvmName("getUrl")
      get() = _builder.getUrl()
      @JvmName("setUrl")
      set(value) {
        _builder.setUrl(value)
      }
    /**
     * <pre>
     * The URL used for the request.
     * </pre>
     */
    public fun clearUrl() {
      _builder.clearUrl()
    }

    /**
     * <pre>
     * Used to describe the content type of the response payload.
     * </pre>
     */
    public var responseContentType: kotlin.String
      @JvmName("getResponseContentType")
      get() = _builder.getResponseContentType()
      @JvmName("setResponseContentType")
      set(value) {
        _builder.setResponseContentType(value)
      }
    /**
     * <pre>
     * Used to describe the content type of the response payload.
     * </pre>
     */
    public fun clearResponseContentType() {
      _builder.clearResponseContentType()
    }

    /**
     * <pre>
     * The client-reported error reason.
     * </pre>
     */
    public var networkClientErrorReason: com.dorratro.appinsight.perf.v1alpha.Perf.NetworkClientErrorReason
      /**
       * As with httpMethod, this enum view and networkClientErrorReasonValue read and write the
       * same field.
       */
      @JvmName("getNetworkClientErrorReason")
      get() = _builder.getNetworkClientErrorReason()
      @JvmName("setNetworkClientErrorReason")
      set(value) {
        _builder.setNetworkClientErrorReason(value)
      }
    /**
     * <pre>
     * The client-reported error reason.
     * </pre>
     */
    public var networkClientErrorReasonValue: kotlin.Int
      @JvmName("getNetworkClientErrorReasonValue")
      get() = _builder.getNetworkClientErrorReasonValue()
      @JvmName("setNetworkClientErrorReasonValue")
      set(value) {
        _builder.setNetworkClientErrorReasonValue(value)
      }
    /**
     * <pre>
     * The client-reported error reason.
     * </pre>
     */
    public fun clearNetworkClientErrorReason() {
      _builder.clearNetworkClientErrorReason()
    }

    /**
     * <pre>
     * The client-side error message.
     * </pre>
     */
    public var networkClientErrorMessage: kotlin.String
      @JvmName("getNetworkClientErrorMessage")
      get() = _builder.getNetworkClientErrorMessage()
      @JvmName("setNetworkClientErrorMessage")
      set(value) {
        _builder.setNetworkClientErrorMessage(value)
      }
    /**
     * <pre>
     * The client-side error message.
     * </pre>
     */
    public fun clearNetworkClientErrorMessage() {
      _builder.clearNetworkClientErrorMessage()
    }

    /**
     * <pre>
     * The server response code.
     * </pre>
     */
    public var svrCode: kotlin.Int
      /**
       * The server's own result code, kept apart from httpResponseCode and grpcCode.
       */
      @JvmName("getSvrCode")
      get() = _builder.getSvrCode()
      @JvmName("setSvrCode")
      set(value) {
        _builder.setSvrCode(value)
      }
    /**
     * <pre>
     * The server response code.
     * </pre>
     */
    public fun clearSvrCode() {
      _builder.clearSvrCode()
    }
  }
}
