/*
 * Bean carrying one optional note value, null until set, plus the inherited castType.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import androidx.annotation.Keep

@Keep
class NoteInfo: BaseInfo() {
    var note : Int ? =null
}
