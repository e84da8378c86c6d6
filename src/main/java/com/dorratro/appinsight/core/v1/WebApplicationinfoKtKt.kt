/*
 * Entry points that build a WebApplicationinfo. Each runs the block on a Dsl around a builder,
 * then calls _build. The builder starts either empty or from an existing message.
 */
package com.dorratro.appinsight.core.v1

@kotlin.jvm.JvmName("_initializewebApplicationinfo")
inline fun webApplicationinfo(block: com.dorratro.appinsight.core.v1.WebApplicationinfoKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.WebApplicationinfo =
  com.dorratro.appinsight.core.v1.WebApplicationinfoKt.Dsl._create(com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.WebApplicationinfo.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so the receiver is left unchanged. Unknown status numbers and untouched
 * fields carry over into the result.
 */
inline fun com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.WebApplicationinfo.copy(block: com.dorratro.appinsight.core.v1.WebApplicationinfoKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.WebApplicationinfo =
  com.dorratro.appinsight.core.v1.WebApplicationinfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
