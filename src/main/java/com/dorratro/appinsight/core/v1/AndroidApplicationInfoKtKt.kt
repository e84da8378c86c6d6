/*
 * Entry points that build an AndroidApplicationInfo. Each one runs the block on a Dsl that wraps a
 * builder, then calls _build. They differ only in whether the builder starts empty or starts from
 * an existing message.
 */
package com.dorratro.appinsight.core.v1

@kotlin.jvm.JvmName("_initializeandroidApplicationInfo")
inline fun androidApplicationInfo(block: com.dorratro.appinsight.core.v1.AndroidApplicationInfoKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.AndroidApplicationInfo =
  com.dorratro.appinsight.core.v1.AndroidApplicationInfoKt.Dsl._create(com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.AndroidApplicationInfo.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so the receiver message is left unchanged. Anything the block does not
 * touch keeps the receiver's value.
 */
inline fun com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.AndroidApplicationInfo.copy(block: com.dorratro.appinsight.core.v1.AndroidApplicationInfoKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.AndroidApplicationInfo =
  com.dorratro.appinsight.core.v1.AndroidApplicationInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
