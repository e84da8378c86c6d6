/*
 * Builds and edits MetricDevicePerf messages, which carry a scene string plus nested memory and
 * CPU metric messages. metricDevicePerf starts from an empty builder, runs the caller's block on a
 * Dsl wrapping it, and then builds. Nested metrics are assigned as whole messages, for example
 * cpuPerf = metricCPUPerf { ... }. The has methods and the OrNull properties tell an unset nested
 * field apart from one that holds a default instance.
 */
package com.dorratro.appinsight.perf.v1alpha

/**
 * The hyphenated JVM name is not a legal Java identifier, so only Kotlin callers can use this
 * builder function.
 */
@kotlin.jvm.JvmName("-initializemetricDevicePerf")
inline fun metricDevicePerf(block: com.dorratro.appinsight.perf.v1alpha.MetricDevicePerfKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricDevicePerf =
  com.dorratro.appinsight.perf.v1alpha.MetricDevicePerfKt.Dsl._create(com.dorratro.appinsight.perf.v1alpha.Perf.MetricDevicePerf.newBuilder()).apply { block() }._build()
/**
 * ```
 * Device performance metrics, including memory and cpu usage.
 * ```
 */
object MetricDevicePerfKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricDevicePerf.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets the public inline function metricDevicePerf call this internal factory.
       * The private constructor leaves no other way to create a Dsl.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.dorratro.appinsight.perf.v1alpha.Perf.MetricDevicePerf.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.dorratro.appinsight.perf.v1alpha.Perf.MetricDevicePerf = _builder.build()

    var scene: kotlin.String
      @JvmName("getScene")
      get() = _builder.getScene()
      @JvmName("setScene")
      set(value) {
        _builder.setScene(value)
      }
    fun clearScene() {
      _builder.clearScene()
    }

    /**
     * ```
     * The memory usage performance metrics.
     * ```
     */
    var memoryPerf: com.dorratro.appinsight.perf.v1alpha.Perf.MetricMemoryPerf
      /**
       * When the field is unset, this returns the default MetricMemoryPerf instance, never null.
       */
      @JvmName("getMemoryPerf")
      get() = _builder.getMemoryPerf()
      @JvmName("setMemoryPerf")
      set(value) {
        _builder.setMemoryPerf(value)
      }
    /**
     * After clearing, hasMemoryPerf returns false and memoryPerfOrNull returns null until the
     * field is set again.
     */
    fun clearMemoryPerf() {
      _builder.clearMemoryPerf()
    }
    /**
     * ```
     * The memory usage performance metrics.
     * ```
     *
     * @return Whether the memoryPerf field is set.
     */
    fun hasMemoryPerf(): kotlin.Boolean {
      return _builder.hasMemoryPerf()
    }
    /**
     * Checks hasMemoryPerf before reading, so an unset field gives null instead of a default
     * instance. As a Dsl extension, it is visible only inside a DSL block.
     */
    val MetricDevicePerfKt.Dsl.memoryPerfOrNull: com.dorratro.appinsight.perf.v1alpha.Perf.MetricMemoryPerf?
      get() = if (_builder.hasMemoryPerf()) _builder.getMemoryPerf() else null

    /**
     * ```
     * The cpu usage performance metrics.
     * ```
     */
    var cpuPerf: com.dorratro.appinsight.perf.v1alpha.Perf.MetricCPUPerf
      @JvmName("getCpuPerf")
      get() = _builder.getCpuPerf()
      @JvmName("setCpuPerf")
      set(value) {
        _builder.setCpuPerf(value)
      }
    /**
     * After clearing, hasCpuPerf returns false and cpuPerf reads back as the default MetricCPUPerf
     * instance.
     */
    fun clearCpuPerf() {
      _builder.clearCpuPerf()
    }
    /**
     * ```
     * The cpu usage performance metrics.
     * ```
     *
     * @return Whether the cpuPerf field is set.
     */
    fun hasCpuPerf(): kotlin.Boolean {
      return _builder.hasCpuPerf()
    }
    /**
     * Works the same way as memoryPerfOrNull: it gives null when cpuPerf is unset, and otherwise
     * the stored message.
     */
    val MetricDevicePerfKt.Dsl.cpuPerfOrNull: com.dorratro.appinsight.perf.v1alpha.Perf.MetricCPUPerf?
      get() = if (_builder.hasCpuPerf()) _builder.getCpuPerf() else null
  }
}
