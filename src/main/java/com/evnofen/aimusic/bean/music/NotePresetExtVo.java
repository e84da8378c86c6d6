/*
 * Adds its own resourceId beside the MIDI list; the shallow clone shares midiVoList with the
 * original.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class NotePresetExtVo extends MidiPresetExtVo implements Cloneable{
    public int resourceId;

    @Override
    public NotePresetExtVo clone() {
        try {
            return (NotePresetExtVo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
