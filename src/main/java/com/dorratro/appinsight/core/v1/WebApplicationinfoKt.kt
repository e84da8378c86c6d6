/*
 * Wraps a WebApplicationinfo builder so the webApplicationinfo and copy blocks can set the page
 * URL and the service worker status. Each accessor forwards to the builder, and nothing reaches a
 * message until _build runs.
 */
package com.dorratro.appinsight.core.v1

/**
 * DSL for constructing instances of [ApplicationInfoOuterClass.WebApplicationinfo].
 */
object WebApplicationinfoKt {
  @OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ApplicationInfoOuterClass.WebApplicationinfo.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ApplicationInfoOuterClass.WebApplicationinfo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ApplicationInfoOuterClass.WebApplicationinfo = _builder.build()

    /**
     * Page URL
     */
    var pageUrl: kotlin.String
      @JvmName("getPageUrl")
      get() = _builder.getPageUrl()
      @JvmName("setPageUrl")
      set(value) {
        _builder.setPageUrl(value)
      }
    fun clearPageUrl() {
      _builder.clearPageUrl()
    }

    /**
     * Typed view of the status. Setting it also changes serviceWorkerStatusValue, because both
     * read the same stored number. If that number has no matching constant, reading gives the
     * unrecognized constant instead of failing.
     */
    var serviceWorkerStatus: com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass.ServiceWorkerStatus
      @JvmName("getServiceWorkerStatus")
      get() = _builder.getServiceWorkerStatus()
      @JvmName("setServiceWorkerStatus")
      set(value) {
        _builder.setServiceWorkerStatus(value)
      }
    fun clearServiceWorkerStatus() {
      _builder.clearServiceWorkerStatus()
    }
    /**
     * The enum numeric value on the wire for serviceWorkerStatus.
     */
    var serviceWorkerStatusValue: kotlin.Int
      @JvmName("getServiceWorkerStatusValue")
      get() = _builder.getServiceWorkerStatusValue()
      @JvmName("setServiceWorkerStatusValue")
      set(value) {
        _builder.setServiceWorkerStatusValue(value)
      }
  }
}
