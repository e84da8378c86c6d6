/*
 * Wraps a method-channel error reply as a callable that can be run later, ignoring any exception
 * the reply throws.
 */
package com.evnofen.aimusic.flutter

import io.flutter.plugin.common.MethodChannel

/** 异常处理 */
private class ErrorExAction(
    private val result: MethodChannel.Result,
    private val errorCode: String, private val errorMessage: String?,
    private val errorDetails: Any?
) : () -> Unit {
    override fun invoke() {
        try {
            result.error(errorCode, errorMessage, errorDetails)
        } catch (e: Throwable) {
            // 回调失败时忽略
        }
    }
}
