/*
 * Runs one authentication request and logs its result under the activity's tag; it must be called
 * from a coroutine.
 */
package com.evnofen.aimusic.test.proto

import android.util.Log
import com.evnofen.aimusic.proto.appInfoManager.AppInfoManagerService

/**
 * 协议验证
 */
class AuthenticationTask(private val activity: ProtoTestActivity) {
    suspend fun run() {
        val result = AppInfoManagerService.startAuthentication()
        Log.d(activity.tag, "Authentication result:$result")
    }
}
