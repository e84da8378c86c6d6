/*
 * Turns a WriteDataResult? Result into exactly one BasicMessageChannel reply, so it can be used as
 * a callback.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class WriteBluetoothDataReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<WriteDataResult?>) -> Unit {
    override fun invoke(result: Result<WriteDataResult?>) {
        // An exception replies through wrapException; otherwise the WriteDataResult, or null,
        // replies through wrapResult.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
