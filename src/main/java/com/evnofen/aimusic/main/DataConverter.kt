/*
 * Maps music score view objects into the SyncMusicScore DTO tree field by field, and derives a
 * MusicConfigData summary from a synced score. convertMusicScoreVoToSyncMusicScore copies the
 * top-level fields, rebuilds sections and chord data, and hands both presets to convertSysPreset
 * and convertUserPreset. It then drops SEAT sections, and toSyncMusicScores applies it to a whole
 * list. toMusicConfigData prefers the system preset's bpm and tonality over the score's own
 * values. The one shared state is the gson instance behind the two deep-copy extensions, which
 * clone ChordData and LyricsLineData by a JSON round trip.
 */
package com.evnofen.aimusic.main

import com.google.gson.Gson
import com.evnofen.aimusic.bean.music.ChordData
import com.evnofen.aimusic.bean.music.LyricsLineData
import com.evnofen.aimusic.bean.music.MusicConfigData
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.bean.music.SectionTypeEnums
import com.evnofen.aimusic.bean.music.SyncMusicScore
import com.evnofen.aimusic.bean.music.SyncMusicScore.DrumDTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.JoystickADTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.JoystickBDTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.NoteDTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.PresetExtVoDTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.PresetVoDTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.SectionVosDTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.SysPresetVoDTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.SysPresetVoDTO.SysSongPresetExtVoDTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.UserPresetVoDTO
import com.evnofen.aimusic.bean.music.SyncMusicScore.UserPresetVoDTO.UserSongPresetExtVoDTO

object DataConverter {
    /**
     * Public and mutable: replacing it changes how both copy extensions below serialize and parse.
     */
    var gson : Gson = Gson()

    /**
     * Builds a fresh DTO; each non-null nested list is rebuilt, so the result shares no list
     * objects with vo, while a null collection at any level stays null.
     */
    fun convertMusicScoreVoToSyncMusicScore(vo: MusicScoreVo):SyncMusicScore{
        val syncMusicScore = SyncMusicScore()

        syncMusicScore.artist = vo.artist
        syncMusicScore.bpm = vo.bpm
        syncMusicScore.duration = vo.duration
        syncMusicScore.musicScoreItemId = vo.musicScoreItemId
        syncMusicScore.songName = vo.songName
        syncMusicScore.tone = vo.tone
        syncMusicScore.type = vo.type
        syncMusicScore.modifyTime = vo.modifyTime
        syncMusicScore.chordStruVersion = vo.chordStruVersion
        // A null sectionVos stays null, and the safe call on removeIf below then skips the SEAT
        // filtering.
        syncMusicScore.sectionVos = vo.sectionVos?.map { v->
            SectionVosDTO().apply {
                // A missing section type becomes 0 rather than null, so the SEAT filter compares
                // such sections against 0.
                type = v.type?:0
                chordSectionVo = v.chordSectionVo?.let {
                    SectionVosDTO.ChordSectionVoDTO().apply {
                        chordData = it.chordData?.map {chordData ->
                            SectionVosDTO.ChordSectionVoDTO.ChordDataDTO().apply {
                                note = chordData.note
                                number = chordData.number
                                // toList makes a new list, so later edits to the DTO's range do
                                // not reach the source chord data.
                                range = chordData.range?.toList()
                                showNote = chordData.showNote
                            }
                        }
                        // Lyrics are copied into a new list for the same reason as range.
                        lyrics = it.lyrics?.toList()
                    }
                }
            }
        }
        // Both presets come from the same PresetVo type; each converter reads only its own
        // extension field, and a null preset gives null.
        syncMusicScore.sysPresetVo = vo.sysPresetVo?.let { convertSysPreset(it) }
        syncMusicScore.userPresetVo = vo.userPresetVo?.let { convertUserPreset(it) }

        // SEAT sections are not synced
        syncMusicScore.sectionVos?.removeIf { it.type == SectionTypeEnums.SEAT.type }
        return syncMusicScore
    }

    /**
     * Gives one DTO per input in the same order; an empty list gives an empty list.
     */
    fun toSyncMusicScores(vos: List<MusicScoreVo>):List<SyncMusicScore>{
        return vos.map { convertMusicScoreVoToSyncMusicScore(it) }
    }

    /**
     * Each nested level is built only when its source is non-null, so a missing drum, joystick or
     * note block stays null in the DTO.
     */
    fun convertSysPreset(preset: PresetVo?):SysPresetVoDTO?{
        val vo = preset ?: return null
        val dto = SysPresetVoDTO()
        dto.type = vo.type
        dto.updateTime = vo.updateTime
        dto.sysSongPresetExtVo = vo.sysSongPresetExtVo?.let {
            SysSongPresetExtVoDTO().apply {
                bpm = it.bpm
                tonality = it.tonality
                drum = it.drum?.let {
                    DrumDTO().apply {
                        bass = it.bass
                        presetVo = it.presetVo?.let {
                            PresetVoDTO().apply {
                                type = it.type
                                drumPresetExtVo = it.drumPresetExtVo?.let {
                                    PresetExtVoDTO().apply {
                                        // Drum MIDI entries carry midiCrc32, resourceId and
                                        // midiType.
                                        midiVoList = it.midiVoList?.map {
                                            PresetExtVoDTO.MidiVoListDTO().apply {
                                                midiCrc32 = it.midiCrc32
                                                resourceId = it.resourceId
                                                midiType = it.midiType
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Joystick MIDI entries copy only midiCrc32 and resourceId; midiType is not set
                // here, unlike in the drum entries.
                joystickA = it.joystickA?.let {
                    JoystickADTO().apply {
                        presetVo = it.presetVo?.let {
                            PresetVoDTO().apply {
                                type =it.type
                                joystickPresetExtVo = it.joystickPresetExtVo?.let {
                                    PresetExtVoDTO().apply {
                                        midiVoList = it.midiVoList?.map {
                                            PresetExtVoDTO.MidiVoListDTO().apply {
                                                midiCrc32 = it.midiCrc32
                                                resourceId = it.resourceId
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Same shape as joystickA, built into JoystickBDTO from the joystickB source.
                joystickB = it.joystickB?.let {
                    JoystickBDTO().apply {
                        presetVo = it.presetVo?.let {
                            PresetVoDTO().apply {
                                type =it.type
                                joystickPresetExtVo = it.joystickPresetExtVo?.let {
                                    PresetExtVoDTO().apply {
                                        midiVoList = it.midiVoList?.map {
                                            PresetExtVoDTO.MidiVoListDTO().apply {
                                                midiCrc32 = it.midiCrc32
                                                resourceId = it.resourceId
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The note preset has no MIDI list; only its resourceId is carried into the ext
                // DTO.
                note = it.note?.let {
                    NoteDTO().apply {
                        presetVo = it.presetVo?.let {
                            PresetVoDTO().apply {
                                type = it.type
                                notePresetExtVo = it.notePresetExtVo?.let {
                                    PresetExtVoDTO().apply {
                                        resourceId = it.resourceId
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return dto
    }

    /**
     * Consults only the system preset for bpm and tone; the user preset contributes just its
     * update time.
     */
    fun toMusicConfigData(vo: SyncMusicScore): MusicConfigData {
        val musicConfigData = MusicConfigData()
        val sysSongPresetExtVo = vo.sysPresetVo?.sysSongPresetExtVo
        // The preset bpm wins when present: a system ext bpm of 120 with a score bpm of 100 gives
        // 120, and a null ext or null ext bpm gives 100.
        musicConfigData.bpm =  sysSongPresetExtVo?.bpm?:vo.bpm
        // Tone follows the same fallback, from the preset tonality to the score tone.
        musicConfigData.tone = sysSongPresetExtVo?.tonality?:vo.tone
        musicConfigData.artist = vo.artist
        musicConfigData.songName = vo.songName
        musicConfigData.duration = vo.duration
        musicConfigData.lastUT = vo.lastUT
        // A missing user preset or a null updateTime both give 0.
        musicConfigData.uPresetTime = vo.userPresetVo?.updateTime?:0L
        return musicConfigData
    }

    /**
     * Mirrors convertSysPreset but reads userSongPresetExtVo into a UserPresetVoDTO; a change to
     * one nested layout must be repeated in the other to keep the two synced shapes alike.
     */
    fun convertUserPreset(preset: PresetVo?):UserPresetVoDTO?{
        val vo = preset ?: return null
        val dto = UserPresetVoDTO()
        dto.type = vo.type
        dto.updateTime = vo.updateTime
        dto.userSongPresetExtVo = vo.userSongPresetExtVo?.let {
            UserSongPresetExtVoDTO().apply {
                bpm = it.bpm
                tonality = it.tonality
                drum = it.drum?.let {
                    DrumDTO().apply {
                        bass = it.bass
                        presetVo = it.presetVo?.let {
                            PresetVoDTO().apply {
                                type =it.type
                                drumPresetExtVo = it.drumPresetExtVo?.let {
                                    PresetExtVoDTO().apply {
                                        // As in the system preset, drum MIDI entries keep
                                        // midiType.
                                        midiVoList = it.midiVoList?.map {
                                            PresetExtVoDTO.MidiVoListDTO().apply {
                                                midiCrc32 = it.midiCrc32
                                                resourceId = it.resourceId
                                                midiType = it.midiType
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Joystick entries again copy only midiCrc32 and resourceId.
                joystickA = it.joystickA?.let {
                    JoystickADTO().apply {
                        presetVo = it.presetVo?.let {
                            PresetVoDTO().apply {
                                type =it.type
                                joystickPresetExtVo = it.joystickPresetExtVo?.let {
                                    PresetExtVoDTO().apply {
                                        midiVoList = it.midiVoList?.map {
                                            PresetExtVoDTO.MidiVoListDTO().apply {
                                                midiCrc32 = it.midiCrc32
                                                resourceId = it.resourceId
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Mirrors joystickA into JoystickBDTO.
                joystickB = it.joystickB?.let {
                    JoystickBDTO().apply {
                        presetVo = it.presetVo?.let {
                            PresetVoDTO().apply {
                                type =it.type
                                joystickPresetExtVo = it.joystickPresetExtVo?.let {
                                    PresetExtVoDTO().apply {
                                        midiVoList = it.midiVoList?.map {
                                            PresetExtVoDTO.MidiVoListDTO().apply {
                                                midiCrc32 = it.midiCrc32
                                                resourceId = it.resourceId
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only the note preset's resourceId is carried over.
                note = it.note?.let {
                    NoteDTO().apply {
                        presetVo = it.presetVo?.let {
                            PresetVoDTO().apply {
                                type = it.type
                                notePresetExtVo = it.notePresetExtVo?.let {
                                    PresetExtVoDTO().apply {
                                        resourceId = it.resourceId
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return dto
    }





    // 深拷贝 ChordData
    fun ChordData.copyChordData(): ChordData {
        // Serializes to JSON and parses it back, so the result and its nested objects are new
        // instances; any field Gson skips, such as a transient one, comes back at its default.
        val chordDataStr = gson.toJson(this)
        return gson.fromJson(chordDataStr, ChordData::class.java)
    }

    // 深拷贝 LyricsLineData
    fun LyricsLineData.copyLyricsLineData():LyricsLineData {
        // Same JSON round trip as copyChordData, giving a LyricsLineData that shares no nested
        // objects with the original.
        val lyricStr = gson.toJson(this)
        return gson.fromJson(lyricStr, LyricsLineData::class.java)
    }

}
