/*
 * Sends a method-channel success reply through runOnMain and ignores any exception the reply
 * throws.
 */
package com.evnofen.aimusic.flutter

import com.evnofen.aimusic.utils.runOnMain
import io.flutter.plugin.common.MethodChannel

fun MethodChannel.Result.successEx(result: Any?) {
    runOnMain(this) {
        try {
            success(result)
        } catch (e: Throwable) {
            // 回调失败时忽略
        }
    }
}
