/*
 * Turns a String? Result into exactly one BasicMessageChannel reply, wrapping either the error or
 * the value.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class IosTmpPathReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<String?>) -> Unit {
    override fun invoke(result: Result<String?>) {
        // A success with a null string still replies, through wrapResult(null).
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
