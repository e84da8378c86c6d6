/*
 * Provides inline builders for MetricNetworkTransfer messages, which can be inlined at call sites
 * because the Dsl's _create and _build are @PublishedApi internal.
 */
@file:JvmName("MetricNetworkTransferKtKt")

package com.dorratro.appinsight.perf.v1alpha

/**
 * Starts from an empty newBuilder(), so any field the block does not set keeps its default value.
 */
@kotlin.jvm.JvmName("_initializemetricNetworkTransfer")
public inline fun metricNetworkTransfer(block: com.dorratro.appinsight.perf.v1alpha.MetricNetworkTransferKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkTransfer =
  com.dorratro.appinsight.perf.v1alpha.MetricNetworkTransferKt.Dsl._create(com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkTransfer.newBuilder()).apply { block() }._build()
/**
 * Edits a builder copied from this message, so the receiver is left as it was.
 */
public inline fun com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkTransfer.copy(block: com.dorratro.appinsight.perf.v1alpha.MetricNetworkTransferKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricNetworkTransfer =
  com.dorratro.appinsight.perf.v1alpha.MetricNetworkTransferKt.Dsl._create(this.toBuilder()).apply { block() }._build()
