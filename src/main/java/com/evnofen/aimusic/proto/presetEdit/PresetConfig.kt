/*
 * Wraps the preset list that QueryDevicePresetRsp reads from and writes to JSON.
 */
package com.evnofen.aimusic.proto.presetEdit

import androidx.annotation.Keep

@Keep
class PresetConfig {
    var configList: List<PresetConfigInfo>? = null
}
