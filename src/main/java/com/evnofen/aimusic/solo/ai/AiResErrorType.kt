/*
 * Failure categories for AI resources, each an integer code with a message.
 */
package com.evnofen.aimusic.solo.ai

enum class AiResErrorType(val code: Int,val msg: String) {
    ble(1,"蓝牙连接失败"),
    device(2,"外设下载失败"),
    reqError(3,"指令req失败"),
}
