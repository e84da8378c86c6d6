/*
 * Holds a preset's MIDI entries and corner, and builds a tag string from their resource ids.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

import com.evnofen.aimusic.utils.CollectionUtils;

import java.util.List;

@Keep
public class MidiPresetExtVo{
    public List<MidiVo> midiVoList;
    public String corner;

    /**
     * Joins the resource ids in list order with no separator, so ids 12 and 3 give "123"; when
     * CollectionUtils reports the list empty, the result is "".
     */
    public String getResourceIdTag(){
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtils.isCollectionEmpty(midiVoList)){
            for (MidiVo midiVo : midiVoList) {
                sb.append(midiVo.resourceId);
            }
        }
        return sb.toString();
    }
}
