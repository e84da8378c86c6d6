/*
 * A click handler usable as a View listener that navigates to the peripheral upgrade route on
 * every click.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.view.View
import com.evnofen.aimusic.base.RouteNavigator

internal object PeripheralUpgradeClick : (View) -> Unit {
    override fun invoke(it: View) {
        RouteNavigator.navigate("/evnofen/peripheral_upgrade")
    }
}
