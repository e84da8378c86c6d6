/*
 * Entry points that build an IosApplicationInfo. Each runs the block on a Dsl around a builder,
 * then calls _build. The builder starts either empty or from an existing message.
 */
package com.dorratro.appinsight.core.v1

@kotlin.jvm.JvmName("_initializeiosApplicationInfo")
inline fun iosApplicationInfo(block: com.dorratro.appinsight.core.v1.IosApplicationInfoKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.IosApplicationInfo =
  com.dorratro.appinsight.core.v1.IosApplicationInfoKt.Dsl._create(com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.IosApplicationInfo.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so the receiver is left unchanged. Any field the block does not touch
 * keeps the receiver's value.
 */
inline fun com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.IosApplicationInfo.copy(block: com.dorratro.appinsight.core.v1.IosApplicationInfoKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.IosApplicationInfo =
  com.dorratro.appinsight.core.v1.IosApplicationInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
