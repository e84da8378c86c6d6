package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class GetDevicePlayModeInfoReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<PlayModeInfo?>) -> Unit {
    override fun invoke(result: Result<PlayModeInfo?>) {
        // A failed Result never reaches getOrNull, so PlayModeInfo is read only on success.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
