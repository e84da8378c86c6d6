/*
 * Startup initializer that attaches the DoKit debugging tool, with uploads disabled, when the
 * build level is at or below 1, and flags this in AppLogger.
 */
package com.evnofen.aimusic.sdk

import android.app.Application
import android.content.Context
import com.didichuxing.doraemonkit.DoKit
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.BuildFlags
import androidx.startup.Initializer as SdkInitializer

class DebugSdkInitializer : SdkInitializer<Boolean> {

    private val tag = "DebugSdkInitializer"

    override fun dependencies(): MutableList<Class<out SdkInitializer<*>>> {
        return mutableListOf()
    }

    override fun create(context: Context): Boolean {
        //调试工具接入-DoraemonKit
        if (BuildFlags.getDefaultLevel() <= 1)
        {
            // The cast throws ClassCastException when the context passed in is not the
            // Application.
            DoKit.Builder(context as Application)
                .disableUpload() //禁止上传数据到DoKit平台
                .build()
            AppLogger.setDoKitDebug(true)
        }
        return true
    }
}
