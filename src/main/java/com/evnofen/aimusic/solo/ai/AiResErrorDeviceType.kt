/*
 * Device-side download failure kinds, each an integer code with a description.
 */
package com.evnofen.aimusic.solo.ai

enum class AiResErrorDeviceType(val code: Int, val desc: String) {
    httpTimeout(1, "http超时"),
    networkError(2, "路由器没了"),
}
