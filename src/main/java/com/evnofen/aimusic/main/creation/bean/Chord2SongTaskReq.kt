/*
 * Request body for a chord-to-song task: the chord-to-music fields plus lyric mode, lyric text and
 * an Int lyric-generation type. All of them are nullable and sit on top of ReqBaseData.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class Chord2SongTaskReq :ReqBaseData(){

    var operatorType: String? = null

    var userTime: String? = null

    var bpm: String? = null

    var key: String? = null

    var prompt: String? = null

    var lyricsOption: String? = null

    var lyrics: String? = null

    var pageSource: String? = null

    var chordLevel: String? = null

    var userChord: String? = null

    var genLyricType: Int? = null
}
