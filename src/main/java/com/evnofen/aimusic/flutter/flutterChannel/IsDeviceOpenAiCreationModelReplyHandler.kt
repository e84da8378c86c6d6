/*
 * Turns a Boolean? Result into exactly one reply on the held BasicMessageChannel reply object.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class IsDeviceOpenAiCreationModelReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<Boolean?>) -> Unit {
    override fun invoke(result: Result<Boolean?>) {
        // let returns Unit after the error reply, so the value is sent only when no exception is
        // present.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
