/*
 * Mirrors MusicScoreVo as a tree of plain nested holder classes: song fields, sections with chord
 * data, and user and system presets down to their MIDI entries. Only getLastUT has logic. Compared
 * with MusicScoreVo and PresetVo it keeps a subset of fields; for example, it has no cover or
 * audio links, and MidiVoListDTO has no URL.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SyncMusicScore {
    public String musicScoreItemId;
    public String songName;
    public String artist;
    public String tone;
    public int type;
    public int duration;
    public int bpm;
    public String chordStruVersion;
    public Long modifyTime;
    public List<SectionVosDTO> sectionVos;
    /**
     * Uses the same rule as MusicScoreVo.getLastUT and boxes the result: the later of modifyTime
     * and sysPresetVo.updateTime. The ternary's type is long, so a null modifyTime throws
     * NullPointerException in either branch.
     */
    public Long getLastUT(){
        return sysPresetVo != null ? Math.max(modifyTime, sysPresetVo.updateTime) : modifyTime;
    }
    public UserPresetVoDTO userPresetVo;
    public SysPresetVoDTO sysPresetVo;

    @Keep
    public static class SysPresetVoDTO {
        public int type;
        public long updateTime;
        public SysSongPresetExtVoDTO sysSongPresetExtVo;

        /**
         * Has the same fields as UserSongPresetExtVoDTO and as SongPresetExtVo, with the chosen
         * presets held as DTOs.
         */
        @Keep
        public static class SysSongPresetExtVoDTO {
            public int bpm;
            public String tonality;
            public JoystickADTO joystickA;
            public JoystickBDTO joystickB;
            public DrumDTO drum;
            public NoteDTO note;
        }
    }

    @Keep
    public static class UserPresetVoDTO {
        public int type;
        public long updateTime;
        public UserSongPresetExtVoDTO userSongPresetExtVo;

        @Keep
        public static class UserSongPresetExtVoDTO {
            public int bpm;
            public String tonality;
            public JoystickADTO joystickA;
            public JoystickBDTO joystickB;
            public DrumDTO drum;
            public NoteDTO note;
        }
    }

    /**
     * NoteDTO, JoystickBDTO and JoystickADTO each wrap one PresetVoDTO; DrumDTO also adds the bass
     * flag.
     */
    @Keep
    public static class NoteDTO {
        public PresetVoDTO presetVo;
    }

    @Keep
    public static class JoystickBDTO {
        public PresetVoDTO presetVo;
    }

    @Keep
    public static class JoystickADTO {
        public PresetVoDTO presetVo;
    }

    @Keep
    public static class DrumDTO {
        public boolean bass;
        public PresetVoDTO presetVo;
    }

    @Keep
    public static class SectionVosDTO {
        public int type;
        public ChordSectionVoDTO chordSectionVo;

        @Keep
        public static class ChordSectionVoDTO {
            public List<String> lyrics;
            public List<ChordDataDTO> chordData;

            @Keep
            public static class ChordDataDTO {
                public String note;
                public int number;
                public String showNote;
                public List<Integer> range;
            }
        }
    }

    /**
     * Keeps only the type and three MIDI extensions, all of the shared PresetExtVoDTO shape.
     */
    @Keep
    public static class PresetVoDTO {
        public int type;
        public PresetExtVoDTO notePresetExtVo;
        public PresetExtVoDTO joystickPresetExtVo;
        public PresetExtVoDTO drumPresetExtVo;
    }

    @Keep
    public static class PresetExtVoDTO {
        public int resourceId;
        public List<MidiVoListDTO> midiVoList;

        @Keep
        public static class MidiVoListDTO {
            public int resourceId;
            public String midiType;
            public Long midiCrc32;
        }
    }
}
