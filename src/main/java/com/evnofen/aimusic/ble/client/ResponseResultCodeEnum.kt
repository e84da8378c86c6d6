/*
 * Callback statuses; Success is zero, each failure its own negative code.
 */
package com.evnofen.aimusic.ble.client

enum class ResponseResultCodeEnum(val errCode: Int) {
    Success(0),

    WriteFailure(-1),

    Timeout(-2), // 表示发送指令已经超时

    DisConnect(-3),

    CmdError(-4),

    // 拦截设备拦截，取消本次发送
    Intercept(-5),

    // 取消请求发送事件
    Cancel(-6),

    // 设备版本不支持
    DeviceVersionNotSupport(-7),

    InnerError(-8)
}
