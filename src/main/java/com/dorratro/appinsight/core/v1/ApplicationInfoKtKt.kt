/*
 * Entry points for building ApplicationInfo through its Dsl, plus readers for the three platform
 * fields that return null. The readers work on any ApplicationInfoOrBuilder, so they serve both
 * finished messages and builders.
 */
package com.dorratro.appinsight.core.v1

@kotlin.jvm.JvmName("_initializeapplicationInfo")
inline fun applicationInfo(block: com.dorratro.appinsight.core.v1.ApplicationInfoKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfo =
  com.dorratro.appinsight.core.v1.ApplicationInfoKt.Dsl._create(com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfo.newBuilder()).apply { block() }._build()

/**
 * The receiver is left untouched, because the block edits a builder copied from it. For example,
 * copying a message that has androidAppInfo set and assigning iosAppInfo in the block gives a
 * message whose only platform field is iosAppInfo.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfo.copy(block: com.dorratro.appinsight.core.v1.ApplicationInfoKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfo =
  com.dorratro.appinsight.core.v1.ApplicationInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Returns null unless android is the active platform case, instead of the default instance that
 * the plain getter gives.
 */
val com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfoOrBuilder.androidAppInfoOrNull: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.AndroidApplicationInfo?
  get() = if (hasAndroidAppInfo()) getAndroidAppInfo() else null

val com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfoOrBuilder.iosAppInfoOrNull: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.IosApplicationInfo?
  get() = if (hasIosAppInfo()) getIosAppInfo() else null

val com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfoOrBuilder.webAppInfoOrNull: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.WebApplicationinfo?
  get() = if (hasWebAppInfo()) getWebAppInfo() else null
