/*
 * Small UI helpers for running a block on the main thread, registering EventBus subscribers
 * without repeats, inflating layouts, dismissing dialogs and reading a whole file. Main-thread
 * work is either run inline or posted through UIHandler.instance, at the front or back of its
 * queue. Blocks run through invokeSafely, which rethrows any failure. The top-level JvmName forms
 * and EventBusUtils forward to the extensions.
 */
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
 * On the main looper the block runs inline before this returns. Otherwise it is posted to the
 * front of UIHandler's queue, ahead of pending messages, and the caller does not wait.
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

fun Any.switchToUiThread(function: () -> Unit) = runOnMain(function)

@JvmName("runOnMainOf")
fun runOnMain(owner: Any, function: () -> Unit) = owner.runOnMain(function)

// Failures are rethrown to the caller.
fun <R> invokeSafely(function: () -> R) {
    kotlin.runCatching {
        function.invoke()
    }.onFailure {
        throw it
    }
}

fun EventBus.registerSafely(subscriber: Any) {
    // The isRegistered check turns a repeat register into a no-op instead of an EventBus error.
    if (!this.isRegistered(subscriber)) {
        this.register(subscriber)
    }
}

fun EventBus.unregisterSafely(subscriber: Any) {
    // Unregistering a subscriber that isn't registered is skipped.
    if (this.isRegistered(subscriber)) {
        this.unregister(subscriber)
    }
}

@JvmName("registerSafelyOn")
fun registerSafely(bus: EventBus, subscriber: Any) = bus.registerSafely(subscriber)

@JvmName("unregisterSafelyOn")
fun unregisterSafely(bus: EventBus, subscriber: Any) = bus.unregisterSafely(subscriber)

/**
 * The functions above in the object form callers use: register/unregister skip a repeat call,
 * runOnUi runs on the main thread (inline when already on it), post queues the block on the main
 * thread.
 */
object EventBusUtils {
    fun register(bus: EventBus, subscriber: Any) = bus.registerSafely(subscriber)
    fun unregister(bus: EventBus, subscriber: Any) = bus.unregisterSafely(subscriber)
    fun runOnUi(owner: Any, function: () -> Unit) = owner.runOnMain(function)
    fun post(owner: Any, function: () -> Unit) {
        // Unlike runOnUi, this always queues at the back and never runs inline, even on the main
        // thread.
        UIHandler.instance.post { invokeSafely(function) }
    }
}

fun ViewGroup.inflateView(@LayoutRes layoutId: Int): View {
    // attachToRoot is true, so the layout is added to this group. The returned View is this group
    // itself, not the layout's root.
    return LayoutInflater.from(context).inflate(layoutId, this, true)
}

fun Dialog.dismissSafely() {
    try {
        // Any exception thrown by dismiss is caught and not rethrown.
        this.dismiss()
    } catch (e: Exception) {
        e.message
    }
}

@JvmName("dismissSafelyOf")
fun dismissSafely(dialog: Dialog) = dialog.dismissSafely()

@JvmName("inflateViewOf")
fun inflateView(parent: ViewGroup, @LayoutRes layoutId: Int): View = parent.inflateView(layoutId)

fun File.readBytesOrNull(): ByteArray? {
    // Missing paths and directories give null, and an IOException while reading also gives null.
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
