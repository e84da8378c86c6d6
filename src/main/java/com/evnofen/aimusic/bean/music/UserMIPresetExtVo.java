/*
 * Holds bpm, tonality, two chord lists, a chord mode and four chosen presets.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserMIPresetExtVo implements Cloneable{
    public int bpm;
    public String tonality;
    public List<String> chordTwentyOne;
    public List<String> chordSeven;
    public String chordMode; // 7;21
    public BasePresetChooseData joystickA;
    public BasePresetChooseData joystickB;
    public DrumPresetChooseData drum;
    public BasePresetChooseData note;

    /**
     * Shallow copy: both chord lists and the four chosen presets stay shared with the original.
     */
    @Override
    public UserMIPresetExtVo clone() {
        try {
            return (UserMIPresetExtVo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
