/*
 * Times a named custom span and can hold child traces, whose names get the parent name and "#" as
 * a prefix. The plain stop sends at once. The overload can override the duration, add a
 * "_sub_event_duration" child that holds the merged time covered by the stopped children, and hold
 * back the send. send copies only the stopped children into the message at that moment and hands
 * it to the base class. Every access to subTraces in this class synchronizes on the list itself.
 */
package com.dorratro.apm.metrics

import android.os.SystemClock
import com.dorratro.appinsight.perf.v1alpha.Perf

class CustomTrace(val name: String) : Trace() {

    private val customMetric = Perf.MetricCustomTrace.newBuilder()

    private val subEventDuration = "_sub_event_duration"
    val subTraces: MutableList<CustomTrace> = ArrayList()

    init {
        customMetric.name = name
    }

    override fun stop() {
        super.stop()
        customMetric.durationUs = durationUs
        send()
    }

    /**
     * @param autoSend 只有 autoSend 为false 的时候需要手动调用 {@link #send()}。*/
    fun stop(autoSend: Boolean = false, customDurationUs: Long = -1, addSubDurationEvent: Boolean = false) {
        super.stop()
        // customDurationUs defaults to -1, so any negative value keeps the measured duration. A
        // zero is taken as a real override.
        customMetric.durationUs = if (customDurationUs < 0) durationUs else customDurationUs
        if (addSubDurationEvent) {
            // The lock is held only while taking a filtered, sorted copy. The merge below runs
            // without it.
            val sortedEvents = synchronized(subTraces) { sortEvents(subTraces) }
            if (sortedEvents.isNotEmpty()) {
                val trace = CustomTrace(subEventDuration)
                // The synthetic child never runs start or stop. It takes the parent's start time,
                // and its status is set to STOP directly.
                trace.customMetric.clientStartTimeUs = startTimeUs
                trace.customMetric.durationUs = calculateTotalDuration(sortedEvents)
                trace.status = TraceStatus.STOP
                // addSubtrace renames it to "<name>#_sub_event_duration". Each call with
                // addSubDurationEvent adds another one.
                addSubtrace(trace)
            }
        }
        if (autoSend) {
            send()
        }
    }

    /**
     * Takes the union length of the intervals in start order. The children's own start and
     * duration are widened in place as intervals merge. Example: [0,+10), [5,+20), [30,+5]: the
     * second overlaps and ends later, so it becomes [0,+25); the third starts past 25, so 25 is
     * added, and its 5 is added at the end, giving 30.
     */
    private fun calculateTotalDuration(sortedEvents: List<CustomTrace>): Long {
        if (sortedEvents.isEmpty()) {
            return 0
        }
        var lastValidTrace = sortedEvents[0]
        var totalDuration: Long = 0
        for (i in 1 until sortedEvents.size) {
            val trace = sortedEvents[i]
            // The test is strict, so an interval that starts exactly where the previous one ends
            // is merged, not counted apart.
            if (trace.startTimeUs > lastValidTrace.startTimeUs + lastValidTrace.durationUs) {
                totalDuration += lastValidTrace.durationUs
            } else {
                // fully contained in the previous interval: nothing to merge
                if (trace.startTimeUs + trace.durationUs <= lastValidTrace.startTimeUs + lastValidTrace.durationUs) {
                    continue
                }
                trace.durationUs = trace.durationUs + (trace.startTimeUs - lastValidTrace.startTimeUs)
                trace.startTimeUs = lastValidTrace.startTimeUs
            }
            lastValidTrace = trace
        }

        totalDuration += lastValidTrace.durationUs
        return totalDuration
    }

    private fun getSubTracePrefix(): String {
        return "${customMetric.name}#"
    }

    /**
     * Children that are not stopped are left out of both the merged duration and, in send, the
     * message.
     */
    private fun sortEvents(events: List<CustomTrace>): List<CustomTrace> {
        val result = ArrayList<CustomTrace>()
        for (customTrace in events) {
            if (customTrace.isStopped) {
                result.add(customTrace)
            }
        }
        return result.sortedBy { it.startTimeUs }
    }

    fun addSubtrace(trace: CustomTrace) {
        val name = trace.customMetric.name
        // The prefix is applied when the child is added, so adding the same trace twice prefixes
        // it twice.
        trace.customMetric.name = "${getSubTracePrefix()}$name"
        synchronized(subTraces) {
            subTraces.add(trace)
        }
    }

    fun clearSubtraces() {
        synchronized(subTraces) {
            subTraces.clear()
        }
    }

    fun findSubtrace(name: String): CustomTrace? {
        synchronized(subTraces) {
            // findSubtrace takes the unprefixed name and returns the first match, or null.
            return subTraces.firstOrNull { it.customMetric.name == "${getSubTracePrefix()}$name" }
        }
    }

    fun removeSubtrace(trace: CustomTrace) {
        synchronized(subTraces) {
            subTraces.remove(trace)
        }
    }

    override fun send() {
        // Clearing first keeps repeated sends from adding the same children twice.
        customMetric.clearSubtraces()
        synchronized(subTraces) {
            for (customTrace in subTraces) {
                if (customTrace.isStopped) {
                    customMetric.addSubtraces(customTrace.customMetric)
                }
            }
            apmMetric.customTrace = customMetric.build()
            super.send()
        }
    }

    fun setReason(reason: String?) {
        customMetric.reason = reason
    }

    fun setStatus(traceStatus: Perf.CustomTraceStatus?) {
        customMetric.customTraceStatus = traceStatus
    }

    override fun start() {
        super.start()
        customMetric.clientStartTimeUs = startTimeUs
        // start resets the status, so a setStatus made before start is lost.
        customMetric.customTraceStatus = Perf.CustomTraceStatus.CUSTOM_TRACE_STATUS_UNKNOWN
    }

    fun updateStartTimeUs(startTimeUs: Long) {
        // The microsecond shift is multiplied by 1000 to match elapsedRealtimeNanos. Example:
        // moving the start 2,000 µs earlier moves startClockTime 2,000,000 ns earlier.
        this.startClockTime = this.startClockTime + (startTimeUs - this.startTimeUs) * 1000
        // Both clocks move together, which keeps a later duration consistent with the new start.
        this.startTimeUs = startTimeUs
    }
}
