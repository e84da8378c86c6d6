/*
 * Turns a Result holding a nullable list of nullable strings into exactly one BasicMessageChannel
 * reply.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BasicMessageChannel

internal class GetAllSyncMusicListReplyHandler(private val reply: BasicMessageChannel.Reply<Any>) : (Result<List<String?>?>) -> Unit {
    override fun invoke(result: Result<List<String?>?>) {
        // An exception is sent through wrapException; otherwise the list, or null, goes through
        // wrapResult.
        result.exceptionOrNull()?.let {
            reply.reply(
                wrapException(it)
            )
        } ?: reply.reply(wrapResult(result.getOrNull()))
    }
}
