/*
 * Each click sets the saved firmware version in FirmwareUpgradeManager's singleton to 1.
 */
package com.evnofen.aimusic.test.ble

import android.view.View
import com.evnofen.aimusic.debug.FirmwareUpgradeManager

object FirmwareUpgradeClick : (View) -> Unit {

    override fun invoke(view: View) {
        FirmwareUpgradeManager.getInstance().savedVersion = 1
    }
}
