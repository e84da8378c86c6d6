/*
 * Request body for a chord-to-music task: extends ReqBaseData with nullable string fields for
 * operator type, time, BPM, key, prompt, page source and chord settings.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class Chord2MusicTaskReq :ReqBaseData(){

    var operatorType: String? = null

    var userTime: String? = null

    var bpm: String? = null

    var key: String? = null

    var prompt: String? = null

    var pageSource: String? = null

    var chordLevel: String? = null

    var userChord: String? = null
}
