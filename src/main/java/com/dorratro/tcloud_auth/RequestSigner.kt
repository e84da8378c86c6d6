/*
 * Produces a Base64 HMAC-SHA1 signature over request parameters. Parameters are sorted by key and
 * percent-encoded into a query string, which is joined with the HTTP method and an encoded "/"
 * path before being keyed with the secret.
 */
package com.dorratro.tcloud_auth

import android.util.Base64
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.TreeMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object RequestSigner {
    /**
     * Any exception returns an empty string rather than propagating. Example: method GET with
     * query a=1 signs the string "GET&%2F&a%3D1", using the key secret followed by "&".
     */
    fun sign(param: Map<String, Any>, httpMethod: String, secret: String): String {
        return try {
            val query = buildQueryString(param)
            val signStr = arrayOf(httpMethod, percentEncode("/"), percentEncode(query)).joinToString(separator = "&")
            val sign = hmacSha1(signStr, "$secret&")
            Base64.encodeToString(sign, Base64.NO_WRAP)
        } catch (_: Exception) {
            ""
        }
    }

    private fun hmacSha1(data: String, key: String): ByteArray {
        val signingKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(signingKey)
        return mac.doFinal(data.toByteArray(Charsets.UTF_8))
    }

    /**
     * URLEncoder does form encoding. The replacements change it so a space becomes %20, "*" is
     * escaped and "~" stays literal.
     */
    private fun percentEncode(value: String): String {
        var value = URLEncoder.encode(value, StandardCharsets.UTF_8.name())
        value = value.replace("+", "%20")
        value = value.replace("*", "%2A")
        value = value.replace("%7E", "~")
        return value
    }

    fun buildQueryString(param: Map<String, Any>): String {
        // TreeMap orders keys by String comparison, so the query string and signature do not
        // depend on the caller's map iteration order.
        val sortedParam = TreeMap(param);
        val list = mutableListOf<String>()
        for ((key, value) in sortedParam) {
            list.add("${percentEncode(key)}=${percentEncode(value.toString())}")
        }
        return list.joinToString(separator = "&")
    }
}
