/*
 * Adds a category id to the MIDI preset extension; clone is shallow, so midiVoList stays shared
 * with the copy.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class JoystickPresetExtVo extends MidiPresetExtVo implements Cloneable {
    public String categoryId;

    @Override
    public JoystickPresetExtVo clone() {
        try {
            return (JoystickPresetExtVo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
