/*
 * Four outcomes for tracking events: success, failure, cancellation, or skip.
 */
package com.evnofen.aimusic.solo.aifs

/**
 * 埋点状态枚举
 */
enum class TrackingStatus {
    SUCCESS,
    FAILED,
    CANCELLED,
    SKIPPED
}
