package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class GetProxySettingsReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<Map<String?, String?>?>) -> Unit {
    override fun invoke(result: Result<Map<String?, String?>?>) {
        // Map keys and values may be null; the map goes to wrapResult as is.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
