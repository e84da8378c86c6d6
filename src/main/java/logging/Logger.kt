/*
 * Routes every call through println, which builds the text, writes it to logcat and then offers it
 * to each registered LogOutputStrategy whose isLoggable accepts the priority and tag. The many
 * short-named functions are aliases that fix the priority (VERBOSE, DEBUG, INFO, WARN, ERROR or
 * ASSERT) and forward their arguments unchanged. @JvmOverloads lets Java callers leave out the
 * throwable. Strategies sit in a copy-on-write list, so they can be added or removed while other
 * threads log.
 */
package logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's log facade. Every line goes to logcat (android.util.Log) and to each output strategy
 * added with addStrategy. The message may be any value; a Throwable message is written with its
 * stack trace.
 */
object Logger {
    /**
     * Iteration in println walks a snapshot, so a strategy added or removed meanwhile cannot throw
     * ConcurrentModificationException there.
     */
    private val strategies = CopyOnWriteArrayList<LogOutputStrategy>()

    @JvmStatic
    fun addStrategy(strategy: LogOutputStrategy) {
        // addIfAbsent stops a strategy being registered twice, which would make it receive each
        // line twice.
        strategies.addIfAbsent(strategy)
    }

    @JvmStatic
    fun removeStrategy(strategy: LogOutputStrategy) {
        // Removing a strategy that was never added does nothing.
        strategies.remove(strategy)
    }

    @JvmStatic
    @JvmOverloads
    fun println(priority: Int, tag: String?, msg: Any?, t: Throwable? = null) {
        val text = buildString {
            // A null msg becomes the text "null" through Kotlin's Any?.toString, and a Throwable
            // passed as msg is written as its stack trace.
            append(if (msg is Throwable) Log.getStackTraceString(msg) else msg.toString())
            // With msg "x" and throwable t, the text is "x", a newline, then t's stack trace.
            if (t != null) append('\n').append(Log.getStackTraceString(t))
        }
        // A null tag falls back to "Logger" both for logcat and for every strategy.
        val safeTag = tag ?: "Logger"
        Log.println(priority, safeTag, text)
        for (strategy in strategies) {
            // Each strategy is guarded on its own, so one that throws is reported to logcat and
            // the remaining strategies still get the line.
            try {
                if (strategy.isLoggable(priority, safeTag)) strategy.log(priority, safeTag, text)
            } catch (e: Exception) {
                Log.w("Logger", "output strategy failed", e)
            }
        }
    }

    @JvmStatic @JvmOverloads fun verbose(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.VERBOSE, tag, msg, t)
    @JvmStatic @JvmOverloads fun v(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.VERBOSE, tag, msg, t)

    @JvmStatic @JvmOverloads fun debug(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.DEBUG, tag, msg, t)
    @JvmStatic @JvmOverloads fun d(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.DEBUG, tag, msg, t)
    @JvmStatic @JvmOverloads fun logD(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.DEBUG, tag, msg, t)
    @JvmStatic @JvmOverloads fun logDebug(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.DEBUG, tag, msg, t)

    @JvmStatic @JvmOverloads fun info(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.INFO, tag, msg, t)
    @JvmStatic @JvmOverloads fun i(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.INFO, tag, msg, t)
    @JvmStatic @JvmOverloads fun logInfo(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.INFO, tag, msg, t)
    @JvmStatic @JvmOverloads fun logi(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.INFO, tag, msg, t)
    @JvmStatic @JvmOverloads fun log(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.INFO, tag, msg, t)
    @JvmStatic @JvmOverloads fun write(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.INFO, tag, msg, t)

    @JvmStatic @JvmOverloads fun warn(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.WARN, tag, msg, t)
    @JvmStatic @JvmOverloads fun w(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.WARN, tag, msg, t)
    @JvmStatic @JvmOverloads fun logWarn(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.WARN, tag, msg, t)
    @JvmStatic @JvmOverloads fun logw(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.WARN, tag, msg, t)
    @JvmStatic fun warnWithThrowable(tag: String?, msg: Any?, t: Throwable?) = println(Log.WARN, tag, msg, t)

    @JvmStatic @JvmOverloads fun error(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.ERROR, tag, msg, t)
    @JvmStatic @JvmOverloads fun e(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.ERROR, tag, msg, t)
    @JvmStatic @JvmOverloads fun logError(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.ERROR, tag, msg, t)
    @JvmStatic @JvmOverloads fun loge(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.ERROR, tag, msg, t)
    @JvmStatic fun errorWithThrowable(tag: String?, msg: Any?, t: Throwable?) = println(Log.ERROR, tag, msg, t)
    /**
     * The throwable is passed as the message, so only its stack trace is logged, through the
     * Throwable branch of println.
     */
    @JvmStatic fun logThrowable(tag: String?, t: Throwable?) = println(Log.ERROR, tag, t)
    @JvmStatic fun logException(tag: String?, t: Throwable?) = println(Log.ERROR, tag, t)

    /** A trace mark with no tag of its own (logged under "Trace"). */
    @JvmStatic fun trace(msg: Any?) = println(Log.VERBOSE, "Trace", msg)

    /**
     * Logs at Log.ASSERT, the highest priority android.util.Log defines.
     */
    @JvmStatic @JvmOverloads fun critical(tag: String?, msg: Any?, t: Throwable? = null) = println(Log.ASSERT, tag, msg, t)
}
