/*
 * Receives each tracking event, which holds overall timing and status plus per-stage data.
 */
package com.evnofen.aimusic.solo.aifs

/**
 * 埋点监听接口
 */
interface TrackingListener {
    fun onTrackingEvent(eventData: TrackingEventData)
}
