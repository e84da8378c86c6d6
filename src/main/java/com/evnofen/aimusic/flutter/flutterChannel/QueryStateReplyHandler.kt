/*
 * Turns a String? Result into exactly one BasicMessageChannel reply, so it can serve as a
 * callback.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class QueryStateReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<String?>) -> Unit {
    override fun invoke(result: Result<String?>) {
        // A failure replies with wrapException; otherwise wrapResult receives the string, which
        // may be null.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
