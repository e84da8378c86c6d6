/*
 * Times each activity's visible period, from start to stop, as a screen trace that carries frame
 * counts. It also sets up fragment-level traces that use the same frame recorder. An activity's
 * recorder is created when it is created, or on its first start if it was created before these
 * callbacks were registered. Each start begins a new trace and starts the recorder; each stop
 * stops the recorder, adds its frame counts to the trace, stops the trace and reports it to the
 * listener. Per-activity state is kept in maps keyed weakly by activity, and nothing is recorded
 * until registerActivityLifecycleCallbacks is called on the shared instance.
 */
package com.dorratro.apm.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.dorratro.apm.metrics.ScreenTrace
import com.dorratro.apm.metrics.ScreenTraceListener

import java.util.WeakHashMap

/**
 * 监听App中Activity的状态，并进行相关处理的类
 */
class AppStateMonitor private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * Marks activities that have resumed and not yet stopped; set in onActivityResumed and cleared
     * in onActivityStopped.
     */
    private val activityToResumedMap = WeakHashMap<Activity, Boolean>()
    /**
     * One recorder per activity, which is also shared with that activity's FragmentStateMonitor;
     * dropped in onActivityDestroyed.
     */
    private val activityToRecorderMap = WeakHashMap<Activity, FrameMetrics>()
    /**
     * Filled only for FragmentActivity instances, so the same callback object can be unregistered
     * when the activity is destroyed.
     */
    private val activityToFragmentStateMonitorMap = WeakHashMap<Activity, FragmentStateMonitor>()
    /**
     * Holds the open trace between onActivityStarted and onActivityStopped; sendScreenTrace
     * removes it, so a trace is reported at most once.
     */
    private val activityToScreenTraceMap = WeakHashMap<Activity, ScreenTrace>()

    private var isRegisteredForLifecycleCallbacks = false
    /**
     * Fragment monitors copy this value when they are built, so a listener set later does not
     * reach monitors that already exist.
     */
    private var screenTraceListener: ScreenTraceListener? = null

    /**
     * Uses the simple class name, so two activities of the same class produce traces with the same
     * name.
     */
    private fun getScreenTraceName(activity: Activity): String {
        return activity.javaClass.simpleName
    }

    //发送屏幕页面追踪
    private fun sendScreenTrace(activity: Activity) {
        // Each step returns early if there is no open trace, no recorder, or the recorder returns
        // null; the trace is removed first, so in the last two cases it is dropped without being
        // stopped or reported.
        val trace: ScreenTrace = activityToScreenTraceMap.remove(activity) ?: return
        val frameMetricsRecorder = activityToRecorderMap[activity] ?: return
        val metrics: PerfFrameMetrics = frameMetricsRecorder.stop() ?: return

        // The counts are added before stop, so the trace handed to onStop already carries them.
        PerfFrameMetrics.addFrameCounts(trace, metrics)
        trace.stop()
        screenTraceListener?.onStop(activity, trace)
    }

    private fun startFrameMonitoring(activity: Activity) {
        val frameMetricsRecorder = FrameMetrics(activity)

        activityToRecorderMap[activity] = frameMetricsRecorder
        if (activity is FragmentActivity) {
            val fragmentStateMonitor =
                FragmentStateMonitor(frameMetricsRecorder, screenTraceListener)
            activityToFragmentStateMonitorMap[activity] = fragmentStateMonitor
            // The true flag also covers fragments in child fragment managers, so nested fragments
            // get traces too.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                fragmentStateMonitor,
                true
            )
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        startFrameMonitoring(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityToRecorderMap.remove(activity)
        // Only FragmentActivity instances are ever put in this map, so the cast below cannot fail.
        if (activityToFragmentStateMonitorMap.containsKey(activity)) {
            val supportFragmentManager: FragmentManager =
                (activity as FragmentActivity).supportFragmentManager
            val fragmentStateMonitor: FragmentStateMonitor =
                activityToFragmentStateMonitorMap.remove(activity)!!
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentStateMonitor)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        activityToResumedMap[activity] = true
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Covers activities that were created before the callbacks were registered; their first
        // start builds the recorder.
        if (!activityToRecorderMap.containsKey(activity)) {
            startFrameMonitoring(activity)
        }

        //此处一定不为空
        val recorder = activityToRecorderMap[activity]
        recorder!!.start()

        // A new trace is made on every start, so each start-to-stop visit is reported separately.
        val trace = ScreenTrace(getScreenTraceName(activity))
        trace.start()
        screenTraceListener?.onStart(activity, trace)
        activityToScreenTraceMap[activity] = trace
    }

    override fun onActivityStopped(activity: Activity) {
        sendScreenTrace(activity)
        if (activityToResumedMap.containsKey(activity)) {
            activityToResumedMap.remove(activity)
        }
    }

    @Synchronized
    fun registerActivityLifecycleCallbacks(context: Context) {
        // Repeated calls do nothing once registration has succeeded.
        if (isRegisteredForLifecycleCallbacks) {
            return
        }
        val applicationContext: Context = context.applicationContext
        // The flag is set only when the application context is an Application, so a failed call
        // can be retried later.
        if (applicationContext is Application) {
            val application: Application = applicationContext
            application.registerActivityLifecycleCallbacks(this)
            isRegisteredForLifecycleCallbacks = true
        }
    }

    fun setScreenTraceListener(listener: ScreenTraceListener?) {
        screenTraceListener = listener
    }

    @Synchronized
    fun unregisterActivityLifecycleCallbacks(context: Context) {
        if (!isRegisteredForLifecycleCallbacks) {
            return
        }
        val applicationContext: Context = context.applicationContext
        if (applicationContext is Application) {
            val application: Application = applicationContext
            application.unregisterActivityLifecycleCallbacks(this)
            isRegisteredForLifecycleCallbacks = false
        }
    }

    companion object {

        private var instance: AppStateMonitor? = null

        /**
         * Creates the shared instance lazily on the first call.
         */
        fun getInstance(): AppStateMonitor {
            if (instance == null) {
                instance = AppStateMonitor()
            }
            return instance!!
        }
    }
}
