package com.evnofen.aimusic.features.peripheralSetting

/**
 * Passes each new name unchanged to DeviceNameViewModel.setDeviceCustomName.
 */
object RenameDialogCallback : (String) -> Unit {
    override fun invoke(newName: String) {
        DeviceNameViewModel.setDeviceCustomName(newName)
    }
}
