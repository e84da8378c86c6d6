/*
 * Counts total, slow and frozen frames for a named screen between start and stop. stop stores the
 * duration and sends. The add methods add to a count, the set methods replace it, and the getters
 * read the builder's current values.
 */
package com.dorratro.apm.metrics

import com.dorratro.appinsight.perf.v1alpha.Perf

class ScreenTrace(val name: String) : Trace() {

    private val screenMetric = Perf.MetricScreenFrameRate.newBuilder()

    init {
        screenMetric.name = name
    }

    fun addFrozenCount(frozenCount: Int) {
        // Adds to the count: 2 then 3 frozen frames give 5.
        screenMetric.frozenCount += frozenCount
    }

    fun addSlowCount(slowCount: Int) {
        screenMetric.slowCount += slowCount
    }

    fun addTotalCount(totalCount: Int) {
        screenMetric.totalCount += totalCount
    }

    fun getFrozenCount(): Int {
        return screenMetric.frozenCount
    }

    fun getSlowCount(): Int {
        return screenMetric.slowCount
    }

    fun getTotalCount(): Int {
        return screenMetric.totalCount
    }

    override fun send() {
        // Counts are built into the message only at send time.
        apmMetric.screenFrameRate = screenMetric.build()
        super.send()
    }

    fun setFrozenCount(frozenCount: Int) {
        screenMetric.frozenCount = frozenCount
    }

    fun setSlowCount(slowCount: Int) {
        screenMetric.slowCount = slowCount
    }

    fun setTotalCount(totalCount: Int) {
        screenMetric.totalCount = totalCount
    }

    override fun start() {
        super.start()
        screenMetric.clientStartTimeUs = startTimeUs
    }

    override fun stop() {
        super.stop()
        screenMetric.durationUs = durationUs
        send()
    }
}
