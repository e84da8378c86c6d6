/*
 * Callback for a boolean enable state that logs it as a warning under the activity's tag and shows
 * it in a toast.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.ToastHelper

class EnableToggleCallback(private val activity: ProtoTestActivity) : (Boolean) -> Unit {
    override fun invoke(isEnable: Boolean) {
        AppLogger.logWarn(activity.tag, "isEnable:$isEnable")
        ToastHelper.showShort("isEnable:$isEnable")
    }
}
