/*
 * A mutable holder for a voice-to-music item's nullable fields; @Keep stops shrinkers from
 * removing or renaming them.
 */
package com.evnofen.aimusic.main.voice

import androidx.annotation.Keep

@Keep
class VoiceToMusicInf {
    var ossId: String? = null
    var ossIdLink: String? = null

    var itemId: String? = null
    var midiInfo: String? = null
    var statusCode: Int? = null
    var statusMsg: String? = null
    var status: Int? = null
}
