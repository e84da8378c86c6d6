/*
 * Gives the app one place to start coroutines. Two shared contexts pair the IO or Main dispatcher
 * with a CoroutineErrorHandler and a coroutine name, and every launcher runs its block in one of
 * them. The plain launchers use GlobalScope, so their jobs outlive any screen. The Context, View
 * and LifecycleOwner forms look for a LifecycleOwner and use its lifecycleScope, which cancels
 * with it, or return null when none is found. The withContext helpers switch the dispatcher only,
 * without the handler. The aliases and the ScopeLauncher and CoroutineUtils objects forward to
 * these functions.
 */
package com.evnofen.aimusic.utils

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared with CoroutineErrorHandler, which sets it when it reports a matching exception so later
 * ones are skipped.
 */
var started = false
/**
 * An uncaught exception in a coroutine launched with this context goes to CoroutineErrorHandler,
 * which does not rethrow, so it doesn't reach the thread's default handler. The name labels these
 * coroutines when debugging.
 */
private val ioContext = Dispatchers.IO + CoroutineErrorHandler() + CoroutineName("SDIOCoroutine")
/**
 * Public, unlike ioContext, and also read through ScopeLauncher.mainContext.
 */
val mainContext = Dispatchers.Main + CoroutineErrorHandler() + CoroutineName("SDMainCoroutine")


/**
 * Starts at once in GlobalScope on the IO dispatcher. Only the caller, through the returned Job,
 * can cancel it.
 */
fun launchIo(block: suspend CoroutineScope.() -> Unit): Job {
    return GlobalScope.launch(ioContext, CoroutineStart.DEFAULT, block)
}

/**
 * Same as launchIo but on the Main dispatcher.
 */
fun launchMain(block: suspend CoroutineScope.() -> Unit): Job {
    return GlobalScope.launch(mainContext, CoroutineStart.DEFAULT, block)
}


/**
 * Checks the context itself, then one level of ContextWrapper.baseContext. An Activity matches
 * directly, and a wrapper around an Activity matches through its base. A context with no owner in
 * either place gives null, and the block is never run.
 */
fun Context.launchIoFromContext(block: suspend CoroutineScope.() -> Unit): Job? {
    if (this is LifecycleOwner) return this.launchIoForOwner(block)
    if (this is ContextWrapper && this.baseContext is LifecycleOwner) {
        return (this.baseContext as LifecycleOwner).launchIoForOwner(block)
    }
    return null
}

/**
 * Same two-step lookup as launchIoFromContext, applied to the view's context.
 */
fun View.launchIoFromView(block: suspend CoroutineScope.() -> Unit): Job? {
    if (context is LifecycleOwner) return (context as LifecycleOwner).launchIoForOwner(block)
    if (context is ContextWrapper && (context as ContextWrapper).baseContext is LifecycleOwner) {
        return ((context as ContextWrapper).baseContext as LifecycleOwner).launchIoForOwner(block)
    }
    return null
}

/**
 * lifecycleScope cancels the job when the owner is destroyed, while the IO dispatcher and error
 * handler still come from ioContext.
 */
fun LifecycleOwner.launchIoForOwner(block: suspend CoroutineScope.() -> Unit): Job {
    return lifecycleScope.launch(ioContext, CoroutineStart.DEFAULT, block)
}

/**
 * Main-dispatcher counterpart of launchIoFromContext, with the same lookup and the same null
 * result.
 */
fun Context.launchMainFromContext(block: suspend CoroutineScope.() -> Unit): Job? {
    if (this is LifecycleOwner) return this.launchMainForOwner(block)
    if (this is ContextWrapper && this.baseContext is LifecycleOwner) {
        return (this.baseContext as LifecycleOwner).launchMainForOwner(block)
    }
    return null
}

fun View.launchMainFromView(block: suspend CoroutineScope.() -> Unit): Job? {
    if (context is LifecycleOwner) return (context as LifecycleOwner).launchMainForOwner(block)
    if (context is ContextWrapper && (context as ContextWrapper).baseContext is LifecycleOwner) {
        return ((context as ContextWrapper).baseContext as LifecycleOwner).launchMainForOwner(block)
    }
    return null
}

/**
 * Main counterpart of launchIoForOwner, also cancelled when the owner is destroyed.
 */
fun LifecycleOwner.launchMainForOwner(block: suspend CoroutineScope.() -> Unit): Job {
    return lifecycleScope.launch(mainContext, CoroutineStart.DEFAULT, block)
}

/**
 * Suspends the caller, runs block on IO and returns its result. Exceptions from block propagate to
 * the caller rather than to CoroutineErrorHandler.
 */
suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.IO, block)
}

/**
 * Main-dispatcher counterpart of withIoContext, with the same propagation.
 */
suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Main, block)
}

/**
 * The functions above under the other names and forms callers use. The Context and View forms run
 * in that owner's lifecycle; the plain forms in the global scope.
 */
fun ioLaunch(block: suspend CoroutineScope.() -> Unit): Job = launchIo(block)
/**
 * These and ioLaunch start in GlobalScope on IO, so no lifecycle cancels them.
 */
fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = launchIo(block)
fun launchInAppScope(block: suspend CoroutineScope.() -> Unit): Job = launchIo(block)
/**
 * launchGlobal and mainLaunch run on Main, unlike the IO launchers just above.
 */
fun launchGlobal(block: suspend CoroutineScope.() -> Unit): Job = launchMain(block)
/**
 * Every Context alias here uses the Main context and returns null when no LifecycleOwner is found.
 */
fun Context.launch(block: suspend CoroutineScope.() -> Unit): Job? = launchMainFromContext(block)
fun Context.launchFromContext(block: suspend CoroutineScope.() -> Unit): Job? = launchMainFromContext(block)
fun Context.launchInActivity(block: suspend CoroutineScope.() -> Unit): Job? = launchMainFromContext(block)
fun Context.launchOnActivity(block: suspend CoroutineScope.() -> Unit): Job? = launchMainFromContext(block)
fun View.launch(block: suspend CoroutineScope.() -> Unit): Job? = launchMainFromView(block)
fun View.launchOnView(block: suspend CoroutineScope.() -> Unit): Job? = launchMainFromView(block)
fun launchInView(view: View, block: suspend CoroutineScope.() -> Unit): Job? = view.launchMainFromView(block)
/**
 * launchDefault uses the IO context, not Dispatchers.Default.
 */
fun launchDefault(context: Context, block: suspend CoroutineScope.() -> Unit): Job? = context.launchIoFromContext(block)
fun launchIo(context: Context, block: suspend CoroutineScope.() -> Unit): Job? = context.launchIoFromContext(block)
/**
 * Starts the block exactly as launchMainFromContext does and adds no scope or job of its own.
 */
fun scopeLaunchSupervisor(context: Context, block: suspend CoroutineScope.() -> Unit): Job? = context.launchMainFromContext(block)
/**
 * The extension of the same name compiles to a static method with the same JVM signature, so
 * JvmName gives this form a different Java name to avoid the clash.
 */
@JvmName("launchMainFromContextOf")
fun launchMainFromContext(context: Context, block: suspend CoroutineScope.() -> Unit): Job? = context.launchMainFromContext(block)
@JvmName("launchMainFromViewOf")
fun launchMainFromView(view: View, block: suspend CoroutineScope.() -> Unit): Job? = view.launchMainFromView(block)
@JvmName("launchIoFromViewOf")
fun launchIoFromView(view: View, block: suspend CoroutineScope.() -> Unit): Job? = view.launchIoFromView(block)
fun mainLaunch(block: suspend CoroutineScope.() -> Unit): Job = launchMain(block)
fun Context.launchInActivityOnCreate(block: suspend CoroutineScope.() -> Unit): Job? = launchMainFromContext(block)
/**
 * Explicit-owner forms of launchMainForOwner and launchIoForOwner, cancelled with that owner.
 */
fun lifecycleMainLaunch(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job = owner.launchMainForOwner(block)
fun lifecycleIoLaunch(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job = owner.launchIoForOwner(block)
suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T = withMainContext(block)

/**
 * The functions above under the object name most callers use (`ScopeLauncher.launchIo { }`).
 * The context forms run in that context's lifecycle, as the extension functions do.
 */
object ScopeLauncher {
    // A getter, so it reads the top-level mainContext on every access.
    val mainContext get() = com.evnofen.aimusic.utils.mainContext

    fun launchIo(block: suspend CoroutineScope.() -> Unit): Job = com.evnofen.aimusic.utils.launchIo(block)
    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = com.evnofen.aimusic.utils.launchMain(block)
    // launch and launchOnCore run on IO, while launchGlobal below runs on Main.
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = com.evnofen.aimusic.utils.launchIo(block)
    fun launchOnCore(block: suspend CoroutineScope.() -> Unit): Job = com.evnofen.aimusic.utils.launchIo(block)
    fun launchGlobal(block: suspend CoroutineScope.() -> Unit): Job = com.evnofen.aimusic.utils.launchMain(block)
    // Returns null when the context has no LifecycleOwner, as the extension functions do.
    fun launchIo(context: Context, block: suspend CoroutineScope.() -> Unit): Job? = context.launchIoFromContext(block)
    fun launchMain(context: Context, block: suspend CoroutineScope.() -> Unit): Job? = context.launchMainFromContext(block)
    fun launchIoFromContext(context: Context, block: suspend CoroutineScope.() -> Unit): Job? = context.launchIoFromContext(block)
    fun launchMainFromContext(context: Context, block: suspend CoroutineScope.() -> Unit): Job? = context.launchMainFromContext(block)
    fun launchMainFromView(view: View, block: suspend CoroutineScope.() -> Unit): Job? = view.launchMainFromView(block)
    suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T = com.evnofen.aimusic.utils.withIoContext(block)
    suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = com.evnofen.aimusic.utils.withMainContext(block)
}

/** `CoroutineUtils.launch {}` runs on the main thread in the global scope; the activity form in its lifecycle. */
object CoroutineUtils {
    /**
     * Unlike ScopeLauncher.launch, which uses IO, this runs on Main.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = com.evnofen.aimusic.utils.launchMain(block)
    fun launchInActivity(context: Context, block: suspend CoroutineScope.() -> Unit): Job? = context.launchMainFromContext(block)
}
