/*
 * Holds a song preset's bpm, tonality and four chosen presets, with a shallow clone and a
 * parameter comparison.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

/** SysSongPresetExtVo + UserSongPresetExtVo */
@Keep
public class SongPresetExtVo implements Cloneable{
    public int bpm;
    public String tonality;
    public BasePresetChooseDataVo joystickA;
    public BasePresetChooseDataVo joystickB;
    public DrumPresetChooseDataVo drum;
    public BasePresetChooseDataVo note;

    @Override
    public SongPresetExtVo clone() {
        try {
            return (SongPresetExtVo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    /**
     * paramData must not be null. Bpm and tonality compare by value, with null tonality matching
     * only null. The four chosen presets compare by reference, so a clone matches its source until
     * one of its slots is given a new object.
     */
    public boolean paramCompare(SongPresetExtVo paramData){
        if (bpm != paramData.bpm){
            return false;
        }
        if (tonality == null ? paramData.tonality != null : !tonality.equals(paramData.tonality)) {
            return false;
        }
        if (joystickA != paramData.joystickA) {
            return false;
        }
        if (joystickB != paramData.joystickB) {
            return false;
        }
        if (drum != paramData.drum) {
            return false;
        }
        return note == paramData.note;
    }
}
