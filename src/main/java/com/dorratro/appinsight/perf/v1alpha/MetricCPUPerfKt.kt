/*
 * Builds and edits MetricCPUPerf messages with a Kotlin DSL. metricCPUPerf wraps a fresh builder
 * and copy wraps toBuilder() of an existing message; each runs the caller's block on a Dsl and
 * then builds. The Dsl holds one builder, and its name, cpuUsage, cpuFrequency and cpuCoreCount
 * properties each read or write that builder directly.
 */
package com.dorratro.appinsight.perf.v1alpha

/**
 * The hyphen in the JVM name is not valid in a Java identifier, which keeps this function out of
 * reach of Java sources.
 */
@kotlin.jvm.JvmName("-initializemetricCPUPerf")
inline fun metricCPUPerf(block: com.dorratro.appinsight.perf.v1alpha.MetricCPUPerfKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricCPUPerf =
  com.dorratro.appinsight.perf.v1alpha.MetricCPUPerfKt.Dsl._create(com.dorratro.appinsight.perf.v1alpha.Perf.MetricCPUPerf.newBuilder()).apply { block() }._build()
/**
 * ```
 * CPU performance metrics.
 * ```
 */
object MetricCPUPerfKt {
  // Instances are created only through _create. ProtoDslMarker keeps nested DSL blocks from
  // reaching this builder through an implicit outer receiver.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricCPUPerf.Builder
  ) {
    companion object {
      /**
       * PublishedApi allows the public inline functions metricCPUPerf and copy to call this
       * internal factory.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricCPUPerf.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.dorratro.appinsight.perf.v1alpha.Perf.MetricCPUPerf = _builder.build()

    var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    fun clearName() {
      _builder.clearName()
    }

    /**
     * ```
     * The CPU usage.
     * ```
     */
    var cpuUsage: kotlin.Long
      /**
       * Values are 64-bit, and the getter returns 0 when the field has never been set or was
       * cleared.
       */
      @JvmName("getCpuUsage")
      get() = _builder.getCpuUsage()
      @JvmName("setCpuUsage")
      set(value) {
        _builder.setCpuUsage(value)
      }
    /**
     * ```
     * The CPU usage.
     * ```
     */
    fun clearCpuUsage() {
      _builder.clearCpuUsage()
    }

    /**
     * ```
     * The CPU frequency.
     * ```
     */
    var cpuFrequency: kotlin.Long
      @JvmName("getCpuFrequency")
      get() = _builder.getCpuFrequency()
      @JvmName("setCpuFrequency")
      set(value) {
        _builder.setCpuFrequency(value)
      }
    /**
     * ```
     * The CPU frequency.
     * ```
     */
    fun clearCpuFrequency() {
      _builder.clearCpuFrequency()
    }

    /**
     * ```
     * The number of CPU cores available.
     * ```
     */
    var cpuCoreCount: kotlin.Long
      @JvmName("getCpuCoreCount")
      get() = _builder.getCpuCoreCount()
      @JvmName("setCpuCoreCount")
      set(value) {
        _builder.setCpuCoreCount(value)
      }
    /**
     * ```
     * The number of CPU cores available.
     * ```
     */
    fun clearCpuCoreCount() {
      _builder.clearCpuCoreCount()
    }
  }
}
/**
 * Edits in block apply to a builder made from this message, so the receiver keeps its values and a
 * new message is returned.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.dorratro.appinsight.perf.v1alpha.Perf.MetricCPUPerf.copy(block: `com.dorratro.appinsight.perf.v1alpha`.MetricCPUPerfKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricCPUPerf =
  `com.dorratro.appinsight.perf.v1alpha`.MetricCPUPerfKt.Dsl._create(this.toBuilder()).apply { block() }._build()
