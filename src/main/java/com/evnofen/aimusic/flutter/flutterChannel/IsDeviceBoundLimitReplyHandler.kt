/*
 * Turns a Boolean? Result into exactly one BasicMessageChannel reply, usable as a plain callback.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class IsDeviceBoundLimitReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<Boolean?>) -> Unit {
    override fun invoke(result: Result<Boolean?>) {
        // A failure replies with wrapException; a success replies with wrapResult of the value,
        // null included.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
