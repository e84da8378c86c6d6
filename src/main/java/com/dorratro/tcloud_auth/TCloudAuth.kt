/*
 * Fetches an access token from a gateway with a signed GET request and caches it in
 * companion-level state shared by all callers. The caller passes the token it already holds and
 * receives any result through onUpdateToken, where an empty string signals failure. A call that
 * arrives while a refresh is running returns without invoking the callback.
 */
package com.dorratro.tcloud_auth

import java.net.HttpURLConnection
import java.net.URL
import java.util.TreeMap
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class TCloudAuth {

    companion object {
        private val timeout = 15.seconds
        /**
         * The token and refreshing fields are plain companion fields with no lock around reads or
         * writes.
         */
        private var token = ""
        private var refreshing = false

        suspend fun getToken(
            projectId: String,
            serviceAccount: String,
            accessKey: String,
            secretKey: String,
            gatewayUrl: String,
            oldToken: String?,
            onUpdateToken: (String) -> Unit,
        ) {
            // A cached token that differs from the caller's is handed back without a network call.
            // If it matches oldToken, that token is treated as stale and a refresh follows.
            if (token.isNotEmpty() && oldToken != token) {
                onUpdateToken(token)
                return
            }
            if (refreshing) {
                return
            }
            try {
                // Clearing the cache first stops the stale token from being returned by the
                // shortcut above during the refresh.
                token = ""
                refreshing = true
                val param = TreeMap<String, String>()
                param["project_id"] = projectId
                param["service_account"] = serviceAccount
                param["key_id"] = accessKey
                param["timestamp"] = (System.currentTimeMillis() / 1000).toInt().toString()
                // The signature covers only the four fields set above. It is then added as "sign",
                // so the built query carries every field plus the signature.
                param["sign"] = RequestSigner.sign(
                    param,
                    "GET",
                    secretKey
                )
                val query = RequestSigner.buildQueryString(param)
                val url = URL("${gatewayUrl}?${query}")
                val newToken = withContext(Dispatchers.IO) {
                    val connection = url.openConnection()
                    connection.connectTimeout = timeout.inWholeMilliseconds.toInt()
                    connection.readTimeout = timeout.inWholeMilliseconds.toInt()
                    val response = try {
                        connection.getInputStream().bufferedReader().use { it.readText() }
                    } finally {
                        (connection as? HttpURLConnection)?.disconnect()
                    }
                    // A missing or non-string access_token throws here, so the outer catch reports
                    // an empty token.
                    JSONObject(response)["access_token"] as String?
                }
                if (!newToken.isNullOrEmpty()) {
                    token = newToken
                    onUpdateToken(token)
                } else {
                    onUpdateToken("")
                }
                refreshing = false
            } catch (e: Exception) {
                // The flag is reset on the failure path too, so a later call can retry.
                refreshing = false
                onUpdateToken("")
            }
        }
    }

}
