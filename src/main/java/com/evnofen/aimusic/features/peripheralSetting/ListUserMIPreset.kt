/*
 * Loads the user MI preset list into the view model.
 */
package com.evnofen.aimusic.features.peripheralSetting

import p6.PresetRepository

suspend fun listUserMIPreset() {
    PresetRepository.listUserMIPreset()?.let { event ->
        event.errorCode?.let { errorCode ->
            when (errorCode) {
                // Only error code 0 stores the list, and a null list becomes empty; other codes or
                // a null result leave the value unchanged.
                0 -> PeripheralSettingViewModel.userPresetListLiveData.value =
                    event.userPresetList ?: arrayListOf()
            }

        }

    }
}
