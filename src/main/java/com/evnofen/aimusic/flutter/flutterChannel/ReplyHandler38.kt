package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Failures carried in result are answered via wrapException instead of being rethrown here.
 */
internal class ReplyHandler38(private val reply: BasicMessageChannel.Reply<Any>) : (Result<Boolean?>) -> Unit {
    override fun invoke(result: Result<Boolean?>) {
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
