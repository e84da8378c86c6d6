package com.evnofen.aimusic.utils

import android.app.Dialog
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import org.greenrobot.eventbus.EventBus

/**
 * Runs inline on the main thread. Otherwise it is posted to the front of the main queue, ahead of
 * messages already waiting.
 */
fun Any.runOnMain(function: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        invokeSafely(function)
    } else {
        UIHandler.instance.postAtFrontOfQueue {
            invokeSafely(function)
        }
    }
}

// Failures are rethrown to the caller.
fun <R> invokeSafely(function: () -> R) {
    kotlin.runCatching {
        function.invoke()
    }.onFailure {
        throw it
    }
}

/**
 * EventBus throws when a subscriber registers twice, so a repeat call is skipped.
 */
fun EventBus.registerSafely(subscriber: Any) {
    if (!this.isRegistered(subscriber)) {
        this.register(subscriber)
    }
}

/**
 * Does nothing for a subscriber that is not registered.
 */
fun EventBus.unregisterSafely(subscriber: Any) {
    if (this.isRegistered(subscriber)) {
        this.unregister(subscriber)
    }
}

/**
 * attachToRoot is true, so this returns the parent ViewGroup, not the inflated child.
 */
fun ViewGroup.inflateView(@LayoutRes layoutId: Int): View {
    return LayoutInflater.from(context).inflate(layoutId, this, true)
}

/**
 * Any exception from dismiss() is swallowed.
 */
fun Dialog.dismissSafely() {
    try {
        this.dismiss()
    } catch (e: Exception) {
        e.message
    }
}

/**
 * Returns null for a missing path, a directory, or an IOException while reading.
 */
fun File.readBytesOrNull(): ByteArray? {
    if (!this.exists()) return null
    if (!this.isFile) return null

    return try {
        FileInputStream(this).use { fis ->
            val buffer = ByteArray(this.length().toInt())
            fis.read(buffer)
            buffer
        }
    } catch (e: IOException) {
        "文件读取失败: ${e.message}"
        null
    }
}
