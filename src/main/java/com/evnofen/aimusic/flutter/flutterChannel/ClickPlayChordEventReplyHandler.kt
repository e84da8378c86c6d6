/*
 * Turns a Boolean? Result into exactly one reply on the held BasicMessageChannel reply, so it can
 * be used as a callback.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class ClickPlayChordEventReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<Boolean?>) -> Unit {
    override fun invoke(result: Result<Boolean?>) {
        // let returns Unit after replying, so the elvis branch runs only when there is no
        // exception.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
