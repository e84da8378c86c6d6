package com.dorratro.appinsight.perf.v1alpha

/**
 * <pre>
 * A network transfer metric.
 * </pre>
 */
public object MetricNetworkTransferKt {
  /**
   * Wraps one MetricNetworkTransfer builder and forwards every property to it; the DSL marker
   * keeps nested blocks from reaching this receiver implicitly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkTransfer.Builder
  ) {
    public companion object {
      /**
       * This is the only entry point to the private constructor; it is published for the inline
       * builders and hidden from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkTransfer.Builder): Dsl = Dsl(builder)
    }

    /**
     * Returns a new immutable message; the builder stays usable.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkTransfer = _builder.build()

    /**
     * <pre>
     * The bytes received when using cellular network.
     * </pre>
     */
    public var cellularDownload: kotlin.Long
      /**
       * Byte counts are split by network type and direction. The four counters are independent
       * fields, and nothing here sums them.
       */
      @JvmName("getCellularDownload")
      get() = _builder.getCellularDownload()
      @JvmName("setCellularDownload")
      set(value) {
        _builder.setCellularDownload(value)
      }
    /**
     * <pre>
     * The bytes received when using cellular network.
     * </pre>
     */
    public fun clearCellularDownload() {
      // Clearing any counter makes it read back 0.
      _builder.clearCellularDownload()
    }

    /**
     * <pre>
     * The bytes sent via cellular network.
     * </pre>
     */
    public var cellularUpload: kotlin.Long
      @JvmName("getCellularUpload")
      get() = _builder.getCellularUpload()
      @JvmName("setCellularUpload")
      set(value) {
        _builder.setCellularUpload(value)
      }
    /**
     * <pre>
     * The bytes sent via cellular network.
     * </pre>
     */
    public fun clearCellularUpload() {
      _builder.clearCellularUpload()
    }

    /**
     * <pre>
     * The bytes received when using wifi network.
     * </pre>
     */
    public var wifiDownload: kotlin.Long
      @JvmName("getWifiDownload")
      get() = _builder.getWifiDownload()
      @JvmName("setWifiDownload")
      set(value) {
        _builder.setWifiDownload(value)
      }
    /**
     * <pre>
     * The bytes received when using wifi network.
     * </pre>
     */
    public fun clearWifiDownload() {
      _builder.clearWifiDownload()
    }

    /**
     * <pre>
     * The bytes sent via wifi network.
     * </pre>
     */
    public var wifiUpload: kotlin.Long
      @JvmName("getWifiUpload")
      get() = _builder.getWifiUpload()
      @JvmName("setWifiUpload")
      set(value) {
        _builder.setWifiUpload(value)
      }
    /**
     * <pre>
     * The bytes sent via wifi network.
     * </pre>
     */
    public fun clearWifiUpload() {
      _builder.clearWifiUpload()
    }

    /**
     * <pre>
     * The start time of this event.
     * </pre>
     */
    public var clientStartTimeMs: kotlin.Long
      /**
       * These timestamps are Long milliseconds, per the Ms suffix, unlike the microsecond fields
       * of MetricNetworkRequest: 2 ms is 2000 there and 2 here.
       */
      @JvmName("getClientStartTimeMs")
      get() = _builder.getClientStartTimeMs()
      @JvmName("setClientStartTimeMs")
      set(value) {
        _builder.setClientStartTimeMs(value)
      }
    /**
     * <pre>
     * The start time of this event.
     * </pre>
     */
    public fun clearClientStartTimeMs() {
      _builder.clearClientStartTimeMs()
    }

    /**
     * <pre>
     * The end time of this event.
     * </pre>
     */
    public var clientEndTimeMs: kotlin.Long
      @JvmName("getClientEndTimeMs")
      get() = _builder.getClientEndTimeMs()
      @JvmName("setClientEndTimeMs")
      set(value) {
        _builder.setClientEndTimeMs(value)
      }
    /**
     * <pre>
     * The end time of this event.
     * </pre>
     */
    public fun clearClientEndTimeMs() {
      _builder.clearClientEndTimeMs()
    }

    /**
     * <pre>
     * The time of App foreground in this event.
     * </pre>
     */
    public var foregroundTime: kotlin.Long
      /**
       * Foreground and background times carry no unit suffix, and no check links them to the
       * client start and end times.
       */
      @JvmName("getForegroundTime")
      get() = _builder.getForegroundTime()
      @JvmName("setForegroundTime")
      set(value) {
        _builder.setForegroundTime(value)
      }
    /**
     * <pre>
     * The time of App foreground in this event.
     * </pre>
     */
    public fun clearForegroundTime() {
      _builder.clearForegroundTime()
    }

    /**
     * <pre>
     * The time of App background in this event.
     * </pre>
     */
    public var backgroundTime: kotlin.Long
      @JvmName("getBackgroundTime")
      get() = _builder.getBackgroundTime()
      @JvmName("setBackgroundTime")
      set(value) {
        _builder.setBackgroundTime(value)
      }
    /**
     * <pre>
     * The time of App background in this event.
     * </pre>
     */
    public fun clearBackgroundTime() {
      _builder.clearBackgroundTime()
    }

    /**
     * <pre>
     * The event type.
     * </pre>
     */
    public var type: kotlin.String
      /**
       * type and subType are free-form strings; clearing either restores the empty string.
       */
      @JvmName("getType")
      get() = _builder.getType()
      @JvmName("setType")
      set(value) {
        _builder.setType(value)
      }
    /**
     * <pre>
     * The event type.
     * </pre>
     */
    public fun clearType() {
      _builder.clearType()
    }

    /**
     * <pre>
     * The event sub type.
     * </pre>
     */
    public var subType: kotlin.String
      @JvmName("getSubType")
      get() = _builder.getSubType()
      @JvmName("setSubType")
      set(value) {
        _builder.setSubType(value)
      }
    /**
     * <pre>
     * The event sub type.
     * </pre>
     */
    public fun clearSubType() {
      _builder.clearSubType()
    }
  }
}
