package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class GetScreenInfoReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<ScreenInfoModel?>) -> Unit {
    override fun invoke(result: Result<ScreenInfoModel?>) {
        // No conversion of ScreenInfoModel happens here; wrapResult receives the object or null.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
