/*
 * Turns a Boolean? Result into exactly one BasicMessageChannel reply, wrapping the error or the
 * value.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class IsFindNewAppVersionReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<Boolean?>) -> Unit {
    override fun invoke(result: Result<Boolean?>) {
        // A failure goes through wrapException; a success goes through wrapResult, even when the
        // Boolean is null.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
