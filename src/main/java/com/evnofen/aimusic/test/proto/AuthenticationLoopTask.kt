/*
 * Times repeated authentication calls and logs the elapsed milliseconds.
 */
package com.evnofen.aimusic.test.proto

import android.util.Log
import com.evnofen.aimusic.proto.appInfoManager.AppInfoManagerService

class AuthenticationLoopTask(private val activity: ProtoTestActivity, private var count: Int = 0) {
    suspend fun run() {
        val startTime = System.currentTimeMillis()
        // Only successes raise count, so failures are retried within the timed span; a starting
        // count of 40 leaves 60 successes to collect.
        while (count < 100) {
            val result = AppInfoManagerService.startAuthentication()
            if (result) {
                count += 1
            }
        }
        val endTime = System.currentTimeMillis()
        Log.d(activity.tag, "Authentication 100 time:${(endTime - startTime)}")
    }
}
