package com.dorratro.tcloud_auth

import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * 服务账号令牌：用 accessKey/secretKey 做 HMAC-SHA1 签名，GET gatewayUrl 换取 access_token
 */
object TCloudAuth {

    fun getToken(
        projectId: String,
        serviceAccount: String,
        accessKey: String,
        secretKey: String,
        gatewayUrl: String,
        oldToken: String? = null,
        callback: (String) -> Unit
    ) {
        try {
            val params = sortedMapOf(
                "project_id" to projectId,
                "service_account" to serviceAccount,
                "access_key" to accessKey,
                "timestamp" to (System.currentTimeMillis() / 1000).toString()
            )
            oldToken?.let { params["old_token"] = it }
            val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec(secretKey.toByteArray(), "HmacSHA1"))
            val signature = Base64.encodeToString(mac.doFinal(query.toByteArray()), Base64.NO_WRAP)
            val connection = URL("$gatewayUrl?$query&signature=${URLEncoder.encode(signature, "UTF-8")}")
                .openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                if (connection.responseCode != 200) return
                val token = JSONObject(connection.inputStream.reader().readText()).optString("access_token")
                if (token.isNotEmpty()) {
                    callback(token)
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
