/*
 * Reuses MidiPresetExtVo's MIDI list, corner and resource tag and adds nothing.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class DrumPresetVo extends MidiPresetExtVo {
}
