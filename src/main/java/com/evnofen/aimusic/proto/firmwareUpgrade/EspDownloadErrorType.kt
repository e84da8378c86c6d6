/*
 * Lists causes of download or install failure, with codes 1 to 7 and Chinese descriptions.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

enum class EspDownloadErrorType(val code: Int, val desc: String) {
    urlError(1, "url错误"),
    httpTimeout(2, "http超时"),
    networkError(3, "路由器没了"),
    bleError(4, "蓝牙断了"),
    sdError(5, "SD卡损坏"),
    verifyError(6, "校验失败"),
    installFail(7, "从芯片升级失败")
}
