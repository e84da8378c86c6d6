/*
 * A view click handler whose body is empty, so clicks have no effect.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.view.View

object NoOpClickListener2 : (View) -> Unit {
    override fun invoke(it: View) {
    }
}
