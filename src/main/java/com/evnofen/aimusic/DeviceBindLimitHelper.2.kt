package com.evnofen.aimusic

import android.view.View
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.utils.ScopeLauncher

/**
 * 安全点击设备绑定组件
 *
 * @param delayTime 节流延迟
 * @param callback 真正的点击逻辑
 */
fun View.setCheckDeviceBindLimitListener(delayTime: Long = 500, callback: View.() -> Unit) {
    // Any exception thrown while registering the listener is caught and dropped here.
    kotlin.runCatching {
        ViewClickUtils.setThrottledClickListener(this, delayTime) { v ->
            ScopeLauncher.launchMainFromView(this) {
                // The bind limit is checked on every click, not once at registration.
                if (DeviceBindLimitHelper.isDeviceBoundLimit().not()) {
                    callback.invoke(v)
                } else {
                    DeviceBindLimitHelper.showTipsDialog(AppManager.getResumedActivity()!!)
                }
            }
        }
    }
}
