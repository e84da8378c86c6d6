/*
 * Creates or edits MetricScreenFrameRate messages by running a Dsl block on a protobuf builder and
 * building the result.
 */
@file:JvmName("MetricScreenFrameRateKtKt")

package com.dorratro.appinsight.perf.v1alpha

/**
 * The JvmName gives Java callers a distinct name, and the block runs once on a fresh builder
 * before build() is called.
 */
@kotlin.jvm.JvmName("_initializemetricScreenFrameRate")
public inline fun metricScreenFrameRate(block: com.dorratro.appinsight.perf.v1alpha.MetricScreenFrameRateKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricScreenFrameRate =
  com.dorratro.appinsight.perf.v1alpha.MetricScreenFrameRateKt.Dsl._create(com.dorratro.appinsight.perf.v1alpha.Perf.MetricScreenFrameRate.newBuilder()).apply { block() }._build()
/**
 * Copies through toBuilder(), so setting only slowCount, for example, leaves name, totalCount and
 * the other fields as they are in this message.
 */
public inline fun com.dorratro.appinsight.perf.v1alpha.Perf.MetricScreenFrameRate.copy(block: com.dorratro.appinsight.perf.v1alpha.MetricScreenFrameRateKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.perf.v1alpha.Perf.MetricScreenFrameRate =
  com.dorratro.appinsight.perf.v1alpha.MetricScreenFrameRateKt.Dsl._create(this.toBuilder()).apply { block() }._build()
