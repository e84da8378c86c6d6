/*
 * Click handler that starts the disconnect confirmation flow in a main-thread coroutine tied to
 * the settings screen.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.view.View
import com.evnofen.aimusic.utils.ScopeLauncher

class DisconnectClickListener(private val activity: DeviceSettingsActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        ScopeLauncher.launchMainFromContext(activity, DisconnectConfirmation(activity))
    }
}
