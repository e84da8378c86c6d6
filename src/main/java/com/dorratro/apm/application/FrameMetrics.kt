/*
 * Counts an activity's rendered frames with FrameMetricsAggregator and sorts them by duration into
 * total, slow and frozen counts. start and stop bracket the activity. startFragment keeps a
 * snapshot of the counts, and stopFragment returns the difference since that snapshot, so fragment
 * figures are cut out of the activity's totals. Each aggregator call is wrapped in runCatching, so
 * a failure there does not throw.
 */
package com.dorratro.apm.application

import android.app.Activity
import android.util.SparseIntArray
import androidx.core.app.FrameMetricsAggregator
import androidx.fragment.app.Fragment
import com.dorratro.apm.Constants
import com.dorratro.apm.metrics.ScreenTrace
import java.util.WeakHashMap

/**
 * 帧数统计：总帧数、慢帧数、冻结帧数
 */
class PerfFrameMetrics(val totalFrames: Int, val slowFrames: Int, val frozenFrames: Int) {
    /**
     * Subtracts field by field. For example, 120 total frames now against 100 at the snapshot
     * gives 20.
     */
    fun deltaFrameMetricsFromSnapshot(snapshot: PerfFrameMetrics): PerfFrameMetrics =
        PerfFrameMetrics(totalFrames - snapshot.totalFrames, slowFrames - snapshot.slowFrames, frozenFrames - snapshot.frozenFrames)

    companion object {
        fun addFrameCounts(trace: ScreenTrace, metrics: PerfFrameMetrics) {
            trace.addTotalCount(metrics.totalFrames)
            trace.addSlowCount(metrics.slowFrames)
            trace.addFrozenCount(metrics.frozenFrames)
        }
    }
}

/**
 * 记录一个Activity(及其Fragment)的帧耗时
 */
class FrameMetrics(private val activity: Activity) {
    private val aggregator = FrameMetricsAggregator()
    /**
     * Weak keys let the snapshot of a discarded fragment be dropped even without a call to
     * stopFragment.
     */
    private val fragmentSnapshots = WeakHashMap<Fragment, PerfFrameMetrics>()
    private var isRecording = false

    fun start() {
        if (isRecording) return
        runCatching { aggregator.add(activity) }
        isRecording = true
    }

    fun stop(): PerfFrameMetrics? {
        if (!isRecording) return null
        // Snapshots of fragments still open are discarded, so a later stopFragment for them
        // returns null.
        fragmentSnapshots.clear()
        val metrics = snapshot()
        runCatching { aggregator.remove(activity) }
        runCatching { aggregator.reset() }
        isRecording = false
        return metrics
    }

    fun startFragment(fragment: Fragment) {
        if (!isRecording) return
        fragmentSnapshots[fragment] = snapshot() ?: return
    }

    fun stopFragment(fragment: Fragment): PerfFrameMetrics? {
        if (!isRecording) return null
        val start = fragmentSnapshots.remove(fragment) ?: return null
        return snapshot()?.deltaFrameMetricsFromSnapshot(start)
    }

    private fun snapshot(): PerfFrameMetrics? {
        // The TOTAL_INDEX histogram maps frame time in ms to frame count. If the metrics cannot be
        // read, all counts are zero.
        val durations: SparseIntArray = runCatching { aggregator.metrics }.getOrNull()
            ?.get(FrameMetricsAggregator.TOTAL_INDEX) ?: return PerfFrameMetrics(0, 0, 0)
        var total = 0
        var slow = 0
        var frozen = 0
        for (i in 0 until durations.size()) {
            val frameMs = durations.keyAt(i)
            val count = durations.valueAt(i)
            total += count
            // The two checks are independent, so a frame longer than both limits is counted as
            // frozen and also as slow.
            if (frameMs > Constants.FROZEN_FRAME_TIME) frozen += count
            if (frameMs > Constants.SLOW_FRAME_TIME) slow += count
        }
        return PerfFrameMetrics(total, slow, frozen)
    }
}
