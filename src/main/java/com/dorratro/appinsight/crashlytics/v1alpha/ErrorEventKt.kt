/*
 * Builds and edits ErrorEvent messages through a Kotlin builder DSL. Both errorEvent and copy wrap
 * a message builder in a Dsl, run the caller's block against it, and then build. errorEvent starts
 * from an empty builder, while copy starts from toBuilder() of an existing message, which is left
 * unchanged. Every property and helper in Dsl reads or writes that one wrapped builder, so a
 * change made early in the block is seen by later reads in the same block.
 */
package com.dorratro.appinsight.crashlytics.v1alpha

/**
 * The JVM name contains a hyphen, which is not a legal Java identifier, so Java sources cannot
 * call this function; Kotlin callers write errorEvent { ... }.
 */
@kotlin.jvm.JvmName("-initializeerrorEvent")
inline fun errorEvent(block: com.dorratro.appinsight.crashlytics.v1alpha.ErrorEventKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorEvent =
  com.dorratro.appinsight.crashlytics.v1alpha.ErrorEventKt.Dsl._create(com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorEvent.newBuilder()).apply { block() }._build()
object ErrorEventKt {
  // Wraps one ErrorEvent builder, and the private constructor means instances come only from
  // _create. ProtoDslMarker stops an inner DSL block from writing to an outer Dsl's fields through
  // an implicit receiver.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorEvent.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets the public inline functions errorEvent and copy call this internal
       * factory, because their bodies are inlined into callers' code.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorEvent.Builder): Dsl = Dsl(builder)
    }

    /**
     * errorEvent and copy call this once, after the caller's block has run, to turn the wrapped
     * builder into the returned message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorEvent = _builder.build()

    var sessionId: kotlin.String
      @JvmName("getSessionId")
      get() = _builder.getSessionId()
      @JvmName("setSessionId")
      set(value) {
        _builder.setSessionId(value)
      }
    fun clearSessionId() {
      _builder.clearSessionId()
    }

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

    var errorType: com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorType
      @JvmName("getErrorType")
      get() = _builder.getErrorType()
      @JvmName("setErrorType")
      set(value) {
        _builder.setErrorType(value)
      }
    /**
     * This is the raw numeric view of the same field behind errorType, so setting either one
     * replaces the other and clearErrorType resets both. Use it to keep numbers that have no
     * matching ErrorType constant.
     */
    var errorTypeValue: kotlin.Int
      @JvmName("getErrorTypeValue")
      get() = _builder.getErrorTypeValue()
      @JvmName("setErrorTypeValue")
      set(value) {
        _builder.setErrorTypeValue(value)
      }
    fun clearErrorType() {
      _builder.clearErrorType()
    }

    var reason: kotlin.String
      @JvmName("getReason")
      get() = _builder.getReason()
      @JvmName("setReason")
      set(value) {
        _builder.setReason(value)
      }
    fun clearReason() {
      _builder.clearReason()
    }

    var clientTimeUs: kotlin.Long
      @JvmName("getClientTimeUs")
      get() = _builder.getClientTimeUs()
      @JvmName("setClientTimeUs")
      set(value) {
        _builder.setClientTimeUs(value)
      }
    fun clearClientTimeUs() {
      _builder.clearClientTimeUs()
    }

    /**
     * When the field is unset, the getter gives the default ApplicationInfo instance rather than
     * null. Use hasApplicationInfo or applicationInfoOrNull to tell the two cases apart.
     */
    var applicationInfo: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfo
      @JvmName("getApplicationInfo")
      get() = _builder.getApplicationInfo()
      @JvmName("setApplicationInfo")
      set(value) {
        _builder.setApplicationInfo(value)
      }
    fun clearApplicationInfo() {
      _builder.clearApplicationInfo()
    }
    /**
     * @return Whether the applicationInfo field is set.
     */
    fun hasApplicationInfo(): kotlin.Boolean {
      return _builder.hasApplicationInfo()
    }
    /**
     * As an extension on Dsl, this is usable only inside a DSL block. It resolves to the top-level
     * ErrorEventOrBuilder extension below, because the builder implements that interface.
     */
    val ErrorEventKt.Dsl.applicationInfoOrNull: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfo?
      get() = _builder.applicationInfoOrNull

     /**
      * Each read wraps the builder's current attribute map in a new DslMap. The proxy type
      * argument ties the put, set, remove, putAll and clear extensions below to this field alone.
      */
     val customAttributes: com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      ErrorEventKt.Dsl.CustomAttributesProxy
    >
      @kotlin.jvm.JvmSynthetic
      @JvmName("getCustomAttributesMap")
      get() = com.google.protobuf.kotlin.DslMap(
        _builder.getCustomAttributesMap()
      )
    /**
     * A key that is already present has its value replaced. For example, put("tier", "a") followed
     * by put("tier", "b") leaves one entry whose value is b.
     */
    @JvmName("putCustomAttributes")
    fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      ErrorEventKt.Dsl.CustomAttributesProxy
    >.put(key: kotlin.String, value: kotlin.String) {
       _builder.putCustomAttributes(key, value)
    }
    /**
     * Enables customAttributes[key] = value inside the block. It delegates to put, so a duplicate
     * key is replaced the same way.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("setCustomAttributes")
    operator fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      ErrorEventKt.Dsl.CustomAttributesProxy
    >.set(key: kotlin.String, value: kotlin.String) {
       put(key, value)
    }
    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("removeCustomAttributes")
    fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      ErrorEventKt.Dsl.CustomAttributesProxy
    >.remove(key: kotlin.String) {
       _builder.removeCustomAttributes(key)
    }
    /**
     * Adds each entry of map in turn, so incoming values overwrite the values of existing keys.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("putAllCustomAttributes")
    fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      ErrorEventKt.Dsl.CustomAttributesProxy
    >.putAll(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
       _builder.putAllCustomAttributes(map)
    }
    /**
     * Empties only the custom attributes; every other field of the event keeps its value.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("clearCustomAttributes")
    fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      ErrorEventKt.Dsl.CustomAttributesProxy
    >.clear() {
       _builder.clearCustomAttributes()
    }

    /**
     * Its constructor is private, so it is never instantiated. It serves only as the type tag that
     * picks out this map's extension functions.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    class CustomAttributesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
/**
 * Works on toBuilder() of this message, so fields the block does not touch keep their current
 * values and the receiver itself stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorEvent.copy(block: `com.dorratro.appinsight.crashlytics.v1alpha`.ErrorEventKt.Dsl.() -> kotlin.Unit): com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorEvent =
  `com.dorratro.appinsight.crashlytics.v1alpha`.ErrorEventKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Checks hasApplicationInfo first, because getApplicationInfo returns a default instance rather
 * than null when the field is unset. Because the receiver is ErrorEventOrBuilder, this works on
 * both messages and builders.
 */
val com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics.ErrorEventOrBuilder.applicationInfoOrNull: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ApplicationInfo?
  get() = if (hasApplicationInfo()) getApplicationInfo() else null
