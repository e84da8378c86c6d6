/*
 * Shows the device bind limit tips dialog on the main scope over the resumed activity; when no
 * activity is resumed, nothing happens.
 */
package com.evnofen.aimusic.base.http.interceptor

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.DeviceBindLimitHelper
import com.evnofen.aimusic.utils.ScopeLauncher

object BindInstrumentUiHelper {

    @JvmStatic
    fun promptBindInstrumentIfPossible() {
        AppManager.getResumedActivity()?.let {
            ScopeLauncher.launchMain {
                DeviceBindLimitHelper.showTipsDialog(it)
            }
        }
    }
}
