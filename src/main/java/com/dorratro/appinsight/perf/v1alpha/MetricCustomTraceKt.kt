package com.dorratro.appinsight.perf.v1alpha

/**
 * Builds a MetricCustomTrace from a fresh builder after the block has run once.
 */
@kotlin.jvm.JvmName("-initializemetricCustomTrace")
inline fun metricCustomTrace(block: com.dorratro.appinsight.perf.v1alpha.MetricCustomTraceKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace =
  com.dorratro.appinsight.perf.v1alpha.MetricCustomTraceKt.Dsl._create(com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace.newBuilder()).apply { block() }._build()
/**
 * ```
 * Metrics for a custom trace.
 * ```
 */
object MetricCustomTraceKt {
  // Wraps one builder; all writes below land in it immediately.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace = _builder.build()

    /**
     * ```
     * The name of the custom trace.
     * ```
     */
    var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    /**
     * ```
     * The name of the custom trace.
     * ```
     */
    fun clearName() {
      _builder.clearName()
    }

    /**
     * ```
     * The start timestamp for the trace in microseconds.
     * ```
     */
    var clientStartTimeUs: kotlin.Long
      @JvmName("getClientStartTimeUs")
      get() = _builder.getClientStartTimeUs()
      @JvmName("setClientStartTimeUs")
      set(value) {
        _builder.setClientStartTimeUs(value)
      }
    /**
     * ```
     * The start timestamp for the trace in microseconds.
     * ```
     */
    fun clearClientStartTimeUs() {
      _builder.clearClientStartTimeUs()
    }

    /**
     * ```
     * The duration of the trace in microseconds.
     * ```
     */
    var durationUs: kotlin.Long
      /**
       * Both times use microseconds, so the end time is start plus duration. For example,
       * clientStartTimeUs 1_000_000 with durationUs 250_000 ends at 1_250_000, which is 0.25 s
       * later.
       */
      @JvmName("getDurationUs")
      get() = _builder.getDurationUs()
      @JvmName("setDurationUs")
      set(value) {
        _builder.setDurationUs(value)
      }
    /**
     * ```
     * The duration of the trace in microseconds.
     * ```
     */
    fun clearDurationUs() {
      _builder.clearDurationUs()
    }

    /**
     * ```
     * The status of the custom trace.
     * ```
     */
    var customTraceStatus: com.dorratro.appinsight.perf.v1alpha.Perf.CustomTraceStatus
      /**
       * customTraceStatus and customTraceStatusValue read and write the same field.
       */
      @JvmName("getCustomTraceStatus")
      get() = _builder.getCustomTraceStatus()
      @JvmName("setCustomTraceStatus")
      set(value) {
        _builder.setCustomTraceStatus(value)
      }
    /**
     * ```
     * The status of the custom trace.
     * ```
     */
    var customTraceStatusValue: kotlin.Int
      /**
       * The Int form keeps numbers that have no CustomTraceStatus constant.
       */
      @JvmName("getCustomTraceStatusValue")
      get() = _builder.getCustomTraceStatusValue()
      @JvmName("setCustomTraceStatusValue")
      set(value) {
        _builder.setCustomTraceStatusValue(value)
      }
    /**
     * ```
     * The status of the custom trace.
     * ```
     */
    fun clearCustomTraceStatus() {
      // Clears the single field behind both customTraceStatus and customTraceStatusValue.
      _builder.clearCustomTraceStatus()
    }

    /**
     * ```
     * The reason of the custom trace.
     * ```
     */
    var reason: kotlin.String
      @JvmName("getReason")
      get() = _builder.getReason()
      @JvmName("setReason")
      set(value) {
        _builder.setReason(value)
      }
    /**
     * ```
     * The reason of the custom trace.
     * ```
     */
    fun clearReason() {
      _builder.clearReason()
    }

    /**
     * ```
     * An array of sub-traces associated with this custom trace.
     * An empty array indicates that this trace has no sub-traces.
     * ```
     */
    val subtraces: com.google.protobuf.kotlin.DslList<com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace, MetricCustomTraceKt.Dsl.SubtracesProxy>
      /**
       * Each element is itself a MetricCustomTrace, so sub-traces can nest to any depth.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getSubtracesList()
      )
    /**
     * ```
     * An array of sub-traces associated with this custom trace.
     * An empty array indicates that this trace has no sub-traces.
     * ```
     *
     * @param value The subtraces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("addSubtraces")
    fun com.google.protobuf.kotlin.DslList<com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace, MetricCustomTraceKt.Dsl.SubtracesProxy>.add(value: com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace) {
      // Appends at the end. The list keeps insertion order.
      _builder.addSubtraces(value)
    }
    /**
     * ```
     * An array of sub-traces associated with this custom trace.
     * An empty array indicates that this trace has no sub-traces.
     * ```
     *
     * @param value The subtraces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("plusAssignSubtraces")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace, MetricCustomTraceKt.Dsl.SubtracesProxy>.plusAssign(value: com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace) {
      // The single-value form of +=, forwarding to add.
      add(value)
    }
    /**
     * ```
     * An array of sub-traces associated with this custom trace.
     * An empty array indicates that this trace has no sub-traces.
     * ```
     *
     * @param values The subtraces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("addAllSubtraces")
    fun com.google.protobuf.kotlin.DslList<com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace, MetricCustomTraceKt.Dsl.SubtracesProxy>.addAll(values: kotlin.collections.Iterable<com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace>) {
      // Appends the values in iteration order after the existing elements.
      _builder.addAllSubtraces(values)
    }
    /**
     * ```
     * An array of sub-traces associated with this custom trace.
     * An empty array indicates that this trace has no sub-traces.
     * ```
     *
     * @param values The subtraces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("plusAssignAllSubtraces")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace, MetricCustomTraceKt.Dsl.SubtracesProxy>.plusAssign(values: kotlin.collections.Iterable<com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace>) {
      // The Iterable form of +=, forwarding to addAll.
      addAll(values)
    }
    /**
     * ```
     * An array of sub-traces associated with this custom trace.
     * An empty array indicates that this trace has no sub-traces.
     * ```
     *
     * @param index The index to set the value at.
     * @param value The subtraces to set.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("setSubtraces")
    operator fun com.google.protobuf.kotlin.DslList<com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace, MetricCustomTraceKt.Dsl.SubtracesProxy>.set(index: kotlin.Int, value: com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace) {
      // Replaces the element at index and never grows the list. The index must lie in 0 until
      // size, and any other index throws IndexOutOfBoundsException.
      _builder.setSubtraces(index, value)
    }
    /**
     * ```
     * An array of sub-traces associated with this custom trace.
     * An empty array indicates that this trace has no sub-traces.
     * ```
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("clearSubtraces")
    fun com.google.protobuf.kotlin.DslList<com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace, MetricCustomTraceKt.Dsl.SubtracesProxy>.clear() {
       // Removes every sub-trace at once.
       _builder.clearSubtraces()
    }
    /**
     * Never instantiated. It only tags the DslList type, so these add, set and clear extensions
     * apply to subtraces alone.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    class SubtracesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
/**
 * Returns a new trace with the block's changes applied. The receiver, including its sub-traces, is
 * left as it was.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace.copy(block: `com.dorratro.appinsight.perf.v1alpha`.MetricCustomTraceKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricCustomTrace =
  `com.dorratro.appinsight.perf.v1alpha`.MetricCustomTraceKt.Dsl._create(this.toBuilder()).apply { block() }._build()
