/*
 * Wraps an AndroidApplicationInfo builder in a scoped receiver. The companion's _create is the
 * only way to get one, and _build turns the builder into the finished message once the caller's
 * block has run.
 */
package com.dorratro.appinsight.core.v1

/**
 * DSL for constructing instances of [ApplicationInfoOuterClass.AndroidApplicationInfo].
 */
object AndroidApplicationInfoKt {
  @OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ApplicationInfoOuterClass.AndroidApplicationInfo.Builder
  ) {
    companion object {
      /**
       * The constructor is private, so this is the only way to make a Dsl. PublishedApi lets the
       * public inline builders call it even though it is internal.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ApplicationInfoOuterClass.AndroidApplicationInfo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ApplicationInfoOuterClass.AndroidApplicationInfo = _builder.build()
  }
}
