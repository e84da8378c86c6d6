/*
 * Coroutine body that waits 100 milliseconds before finishing the device settings screen.
 */
package com.evnofen.aimusic.features.peripheralSetting

import kotlinx.coroutines.CoroutineScope

class FinishAfterDelay(private val activity: DeviceSettingsActivity) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.delay(100)
        activity.finish()
    }
}
