/*
 * Turns a Long? Result into exactly one BasicMessageChannel reply, usable wherever a Result
 * callback is expected.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class GetDeviceCastTypeReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<Long?>) -> Unit {
    override fun invoke(result: Result<Long?>) {
        // A failure replies with wrapException; a success replies with wrapResult, even when the
        // Long is null.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
