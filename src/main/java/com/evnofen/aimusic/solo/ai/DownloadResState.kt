/*
 * Download states, each mapped to an integer from 0 to 4.
 */
package com.evnofen.aimusic.solo.ai

enum class DownloadResState(val state: Int) {
    downloading(0),
    success(1),
    fail(2),
    cancelSuccess(3),
    networkDelay(4),
}
