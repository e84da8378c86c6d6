/*
 * Turns a String? Result into exactly one BasicMessageChannel reply, sending either the wrapped
 * error or the wrapped value.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class GetRemoteConfigReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<String?>) -> Unit {
    override fun invoke(result: Result<String?>) {
        // The elvis branch runs only on success, because let returns Unit after the error reply.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
