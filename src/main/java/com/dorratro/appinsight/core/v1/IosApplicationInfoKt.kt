/*
 * Wraps an IosApplicationInfo builder in a scoped receiver. The companion's _create is the only
 * way to get one, and _build turns the builder into the finished message after the block has run.
 */
package com.dorratro.appinsight.core.v1

/**
 * DSL for constructing instances of [ApplicationInfoOuterClass.IosApplicationInfo].
 */
object IosApplicationInfoKt {
  @OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ApplicationInfoOuterClass.IosApplicationInfo.Builder
  ) {
    companion object {
      /**
       * The constructor is private, so this is the only way to make a Dsl. The public inline
       * builders reach it through PublishedApi.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ApplicationInfoOuterClass.IosApplicationInfo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ApplicationInfoOuterClass.IosApplicationInfo = _builder.build()
  }
}
