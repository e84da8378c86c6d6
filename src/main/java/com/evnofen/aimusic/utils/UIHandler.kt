/*
 * Supplies one Handler bound to the main looper. It is created lazily on the first access to
 * instance and reused by every later caller.
 */
package com.evnofen.aimusic.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

class UIHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        msg.callback?.run()
    }

    companion object {
        private val mainHandlerLazy = lazy { UIHandler(Looper.getMainLooper()) }
        private val mHandler: UIHandler get() = mainHandlerLazy.value
        val instance: UIHandler get() = mHandler
    }
}
