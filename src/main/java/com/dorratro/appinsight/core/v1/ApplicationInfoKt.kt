/*
 * Gives a typed, mutable view over an ApplicationInfo builder for use inside the applicationInfo
 * and copy blocks. Every getter, setter and clear call forwards straight to the one wrapped
 * builder. Changes show up at once when read back, but they reach a message only when _build runs.
 * The custom attributes map is exposed as a DslMap tagged with a marker type, and its put, set,
 * remove, putAll and clear extensions write to the builder. The android, ios and web info fields
 * form one platform group, and platformSpecificInfoCase reports which of them is active.
 */
package com.dorratro.appinsight.core.v1

import com.google.protobuf.kotlin.DslProxy

/**
 * DSL for constructing instances of [ApplicationInfoOuterClass.ApplicationInfo].
 */
object ApplicationInfoKt {
  /**
   * The DSL marker stops code in a nested block from quietly calling an outer Dsl's members unless
   * it uses an explicit label.
   */
  @OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ApplicationInfoOuterClass.ApplicationInfo.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ApplicationInfoOuterClass.ApplicationInfo.Builder): Dsl = Dsl(builder)
    }

    /**
     * Calls build on the wrapped builder. Edits made through this Dsl afterwards change the
     * builder, not the message already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ApplicationInfoOuterClass.ApplicationInfo = _builder.build()

    /**
     * Reads and writes go straight to the builder, so a read after a write in the same block
     * returns the new value. clearAppId resets the field to its default.
     */
    var appId: kotlin.String
      @JvmName("getAppId")
      get() = _builder.getAppId()
      @JvmName("setAppId")
      set(value) {
        _builder.setAppId(value)
      }
    fun clearAppId() {
      _builder.clearAppId()
    }

    var appInstanceId: kotlin.String
      @JvmName("getAppInstanceId")
      get() = _builder.getAppInstanceId()
      @JvmName("setAppInstanceId")
      set(value) {
        _builder.setAppInstanceId(value)
      }
    fun clearAppInstanceId() {
      _builder.clearAppInstanceId()
    }

    /**
     * Marker type for the custom attributes map.
     */
    class CustomAttributesProxy private constructor() : DslProxy()

     /**
      * Each read wraps the builder's current map in a new DslMap. That view is read-only, so
      * writes must go through the extensions below.
      */
     val customAttributes: com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, CustomAttributesProxy>
      @kotlin.jvm.JvmSynthetic
      @JvmName("getCustomAttributesMap")
      get() = com.google.protobuf.kotlin.DslMap(
        _builder.getCustomAttributesMap()
      )
    @JvmName("putCustomAttributes")
    fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, CustomAttributesProxy>.put(key: kotlin.String, value: kotlin.String) {
       _builder.putCustomAttributes(key, value)
     }
    /**
     * Enables the customAttributes[key] = value syntax. Being inline, it just calls put, so
     * assigning to a key that already exists replaces its value.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("setCustomAttributes")
    inline operator fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, CustomAttributesProxy>.set(key: kotlin.String, value: kotlin.String) {
       put(key, value)
     }
    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("removeCustomAttributes")
    fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, CustomAttributesProxy>.remove(key: kotlin.String) {
       _builder.removeCustomAttributes(key)
     }
    /**
     * Copies every entry of the given map. Keys already present are overwritten with the new
     * values.
     */
    @JvmName("putAllCustomAttributes")
    fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, CustomAttributesProxy>.putAll(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
       _builder.putAllCustomAttributes(map)
     }
    @kotlin.jvm.JvmSynthetic
    @JvmName("clearCustomAttributes")
    fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, CustomAttributesProxy>.clear() {
       _builder.clearCustomAttributes()
     }


    /**
     * Setting this makes android the active platform case and drops any ios or web value set
     * before. When another case is active, the getter returns the default instance, so check
     * hasAndroidAppInfo first.
     */
    var androidAppInfo: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.AndroidApplicationInfo
      @JvmName("getAndroidAppInfo")
      get() = _builder.getAndroidAppInfo()
      @JvmName("setAndroidAppInfo")
      set(value) {
        _builder.setAndroidAppInfo(value)
      }
    /**
     * Clears the field only when android is the active case. Otherwise the platform group is left
     * as it is.
     */
    fun clearAndroidAppInfo() {
      _builder.clearAndroidAppInfo()
    }
    /**
     * @return Whether the androidAppInfo field is set.
     */
    fun hasAndroidAppInfo(): kotlin.Boolean {
      return _builder.hasAndroidAppInfo()
    }

    var iosAppInfo: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.IosApplicationInfo
      @JvmName("getIosAppInfo")
      get() = _builder.getIosAppInfo()
      @JvmName("setIosAppInfo")
      set(value) {
        _builder.setIosAppInfo(value)
      }
    fun clearIosAppInfo() {
      _builder.clearIosAppInfo()
    }
    /**
     * @return Whether the iosAppInfo field is set.
     */
    fun hasIosAppInfo(): kotlin.Boolean {
      return _builder.hasIosAppInfo()
    }

    var webAppInfo: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.WebApplicationinfo
      @JvmName("getWebAppInfo")
      get() = _builder.getWebAppInfo()
      @JvmName("setWebAppInfo")
      set(value) {
        _builder.setWebAppInfo(value)
      }
    fun clearWebAppInfo() {
      _builder.clearWebAppInfo()
    }
    /**
     * @return Whether the webAppInfo field is set.
     */
    fun hasWebAppInfo(): kotlin.Boolean {
      return _builder.hasWebAppInfo()
    }

    /**
     * Reports which of androidAppInfo, iosAppInfo or webAppInfo is set, or the not-set case after
     * clearPlatformSpecificInfo.
     */
    val platformSpecificInfoCase: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfo.PlatformSpecificInfoCase
      @JvmName("getPlatformSpecificInfoCase")
      get() = _builder.getPlatformSpecificInfoCase()

    /**
     * Clears whichever platform field is set, whichever one that is.
     */
    fun clearPlatformSpecificInfo() {
      _builder.clearPlatformSpecificInfo()
    }

  }
}
