package com.evnofen.aimusic.test.ble

import android.view.View
import com.evnofen.aimusic.debug.FirmwareUpgradeManager

object FirmwareUpgradeClick : (View) -> Unit {

    override fun invoke(p1: View) {
        // Overwrites the saved firmware version with 1; the view is unused.
        FirmwareUpgradeManager.getInstance().savedVersion = 1
    }
}
