/*
 * Open request data base class that sets the inherited ts field to null on construction.
 */
package com.elrinix.chang.newbase.service

import com.evnofen.aimusic.base.service.ReqBaseData

open class ReqBaseDataV1 : ReqBaseData() {
    init {
        ts = null
    }
}
