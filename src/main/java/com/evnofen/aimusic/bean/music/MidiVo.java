/*
 * Describes one MIDI resource by id, URL, CRC-32 value and type.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class MidiVo{
    public int resourceId;
    public String midiUrl;
    public Long midiCrc32;
    public String midiType;
}
