/*
 * Holds a chosen preset and its item id; clone is shallow, so the copy shares the same presetVo
 * object.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class BasePresetChooseData implements Cloneable{
    public String itemId;
    public PresetVo presetVo;

    @Override
    public BasePresetChooseData clone() {
        try {
            return (BasePresetChooseData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
