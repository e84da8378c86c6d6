package com.dorratro.appinsight.perf.v1alpha

/**
 * <pre>
 * A screen frame rate metric.
 * </pre>
 */
public object MetricScreenFrameRateKt {
  /**
   * Wraps one MetricScreenFrameRate builder; each property reads or writes that builder directly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricScreenFrameRate.Builder
  ) {
    public companion object {
      /**
       * This is the only way to obtain a Dsl; it is published for the inline builders and hidden
       * from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricScreenFrameRate.Builder): Dsl = Dsl(builder)
    }

    /**
     * Each call returns a new immutable message built from the current builder state.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.dorratro.appinsight.perf.v1alpha.Perf.MetricScreenFrameRate = _builder.build()

    /**
     * <pre>
     * The client-side start time of this UI event.
     * </pre>
     */
    public var clientStartTimeUs: kotlin.Long
      /**
       * Microseconds per the Us suffix, matching durationUs.
       */
      @JvmName("getClientStartTimeUs")
      get() = _builder.getClientStartTimeUs()
      @JvmName("setClientStartTimeUs")
      set(value) {
        _builder.setClientStartTimeUs(value)
      }
    /**
     * <pre>
     * The client-side start time of this UI event.
     * </pre>
     */
    public fun clearClientStartTimeUs() {
      _builder.clearClientStartTimeUs()
    }

    /**
     * <pre>
     * The name of the screen whose frame rate is measured.
     * </pre>
     */
    public var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    /**
     * <pre>
     * The name of the screen whose frame rate is measured.
     * </pre>
     */
    public fun clearName() {
      _builder.clearName()
    }

    /**
     * <pre>
     * The duration of this UI event in micro-seconds.
     * </pre>
     */
    public var durationUs: kotlin.Long
      /**
       * A span of 2.5 seconds is stored as 2_500_000.
       */
      @JvmName("getDurationUs")
      get() = _builder.getDurationUs()
      @JvmName("setDurationUs")
      set(value) {
        _builder.setDurationUs(value)
      }
    /**
     * <pre>
     * The duration of this UI event in micro-seconds.
     * </pre>
     */
    public fun clearDurationUs() {
      _builder.clearDurationUs()
    }

    /**
     * <pre>
     * The total frame cnt.
     * </pre>
     */
    public var totalCount: kotlin.Int
      /**
       * Frame counts are Int and independent; nothing here checks that slowCount or frozenCount
       * stay within totalCount.
       */
      @JvmName("getTotalCount")
      get() = _builder.getTotalCount()
      @JvmName("setTotalCount")
      set(value) {
        _builder.setTotalCount(value)
      }
    /**
     * <pre>
     * The total frame cnt.
     * </pre>
     */
    public fun clearTotalCount() {
      _builder.clearTotalCount()
    }

    /**
     * <pre>
     * The count of slow frames.
     * </pre>
     */
    public var slowCount: kotlin.Int
      @JvmName("getSlowCount")
      get() = _builder.getSlowCount()
      @JvmName("setSlowCount")
      set(value) {
        _builder.setSlowCount(value)
      }
    /**
     * <pre>
     * The count of slow frames.
     * </pre>
     */
    public fun clearSlowCount() {
      // Clearing a count makes it read back 0.
      _builder.clearSlowCount()
    }

    /**
     * <pre>
     * The count of frozen frames.
     * </pre>
     */
    public var frozenCount: kotlin.Int
      @JvmName("getFrozenCount")
      get() = _builder.getFrozenCount()
      @JvmName("setFrozenCount")
      set(value) {
        _builder.setFrozenCount(value)
      }
    /**
     * <pre>
     * The count of frozen frames.
     * </pre>
     */
    public fun clearFrozenCount() {
      _builder.clearFrozenCount()
    }
  }
}
