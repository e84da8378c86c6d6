/*
 * Reads "id" from a JSON string (0 if absent) and runs log handling; null input or any throwable
 * is ignored.
 */
package com.evnofen.aimusic.xlog

import org.json.JSONObject

suspend fun handleGrepCyLogInf(extra: String?) {
    try {
        if (extra != null) {
            val logStrategyId = JSONObject(extra).optLong("id")
            AppCyLogManager.handle(null, logStrategyId)
        }
    } catch (_: Throwable) {
    }
}
