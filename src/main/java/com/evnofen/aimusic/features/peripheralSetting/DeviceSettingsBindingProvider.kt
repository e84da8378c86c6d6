/*
 * Binds ActivityDeviceSettingsBinding to the activity's content view, so the binding can be
 * supplied wherever a function from activity to binding is expected.
 */
package com.evnofen.aimusic.features.peripheralSetting

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import app.ui.binding.ActivityDeviceSettingsBinding
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil

class DeviceSettingsBindingProvider : (ComponentActivity) -> ViewBinding {
    override fun invoke(activity: ComponentActivity): ViewBinding {
        return ActivityDeviceSettingsBinding.bind(ActivityBindingUtil.getContentView(activity))
    }
}
