/*
 * Request body adding an instrument name and serial number to the base request fields.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class AuditUserInstrumentInfoReq : ReqBaseData() {
    var instrumentName: String? = null
    var sn: String? = null
}
