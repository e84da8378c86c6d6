/*
 * Request with no fields of its own beyond the base request data.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class ListPresetMidiReq: ReqBaseData() {
}
