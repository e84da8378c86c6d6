/*
 * Times each fragment from resume to pause as a screen trace, counting frames through the
 * activity's recorder between startFragment and stopFragment. Start and stop are reported to the
 * optional listener. One instance is registered per FragmentActivity by AppStateMonitor.
 */
package com.dorratro.apm.application

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.dorratro.apm.metrics.ScreenTrace
import com.dorratro.apm.metrics.ScreenTraceListener

import java.util.WeakHashMap

/**
 * 监听Fragment状态的帮助类
 */
class FragmentStateMonitor(
    private val activityFrames: FrameMetrics,
    private val screenTraceListener: ScreenTraceListener?
) : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * Holds one open trace per resumed fragment, keyed weakly by fragment.
     */
    private val fragmentToTraceMap = WeakHashMap<Fragment, ScreenTrace>()

    private fun getFragmentScreenTraceName(fragment: Fragment): String {
        return fragment.javaClass.simpleName
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        super.onFragmentPaused(fm, f)
        // A pause with no open trace, such as for a fragment resumed before registration, is
        // ignored.
        if (!fragmentToTraceMap.containsKey(f)) {
            return
        }
        // If the recorder returns null, this returns before the trace is removed, so the trace
        // stays open until the next resume replaces it.
        val frameData: PerfFrameMetrics = activityFrames.stopFragment(f) ?: return
        val trace = fragmentToTraceMap.remove(f)
        if (trace == null) {
            return
        }
        PerfFrameMetrics.addFrameCounts(trace, frameData)
        trace.stop()
        screenTraceListener?.onStop(f, trace)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        val trace = ScreenTrace(getFragmentScreenTraceName(f))
        // Replaces any trace still left open from an earlier resume of the same fragment.
        fragmentToTraceMap[f] = trace
        activityFrames.startFragment(f)
        trace.start()
        screenTraceListener?.onStart(f, trace)
    }
}
