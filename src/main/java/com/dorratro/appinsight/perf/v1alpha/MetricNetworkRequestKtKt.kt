/*
 * Builds MetricNetworkRequest messages through the Dsl wrapper: _create wraps a builder, the
 * caller's block edits it, and _build returns the finished message.
 */
@file:JvmName("MetricNetworkRequestKtKt")

package com.dorratro.appinsight.perf.v1alpha

/**
 * Builds a network request metric with the given DSL block.
 */
@kotlin.jvm.JvmName("_initializemetricNetworkRequest")
public inline fun metricNetworkRequest(block: com.dorratro.appinsight.perf.v1alpha.MetricNetworkRequestKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkRequest =
  com.dorratro.appinsight.perf.v1alpha.MetricNetworkRequestKt.Dsl._create(com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkRequest.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so fields the block leaves alone keep this message's values, and this
 * message itself is not changed.
 */
inline fun com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkRequest.copy(block: com.dorratro.appinsight.perf.v1alpha.MetricNetworkRequestKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkRequest =
  com.dorratro.appinsight.perf.v1alpha.MetricNetworkRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
