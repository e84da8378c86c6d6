/*
 * Rebuilds an OkHttp URL so each query parameter name appears once, keeping the value of its first
 * occurrence.
 */
package app.url

import okhttp3.HttpUrl

object UrlQueryDeduplicator {
    fun dedupeQueryParams(httpUrl: HttpUrl): HttpUrl {
        val builder = httpUrl.newBuilder()
        
        // Clear all query params
        for (paramName in httpUrl.queryParameterNames) {
            // Every parameter is removed before re-adding, so repeated names cannot survive.
            builder.removeAllQueryParameters(paramName)
        }
        
        // Re-add unique params, keeping first occurrence
        val seenNames = mutableSetOf<String>()
        for (paramName in httpUrl.queryParameterNames) {
            if (!seenNames.contains(paramName)) {
                // queryParameter gives the first value for the name. A name with no value yields
                // null, which is added back as a bare name.
                builder.addQueryParameter(paramName, httpUrl.queryParameter(paramName))
                seenNames.add(paramName)
            }
        }
        
        return builder.build()
    }
}
