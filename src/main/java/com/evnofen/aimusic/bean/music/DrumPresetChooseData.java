/*
 * Holds a drum preset choice, made of an item id, the chosen PresetVo and a bass flag, behind
 * getters and setters.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class DrumPresetChooseData implements Cloneable{
    private boolean bass;
    private String itemId;
    private PresetVo presetVo;

    /**
     * Shallow copy: the PresetVo reference is shared, while bass and itemId are held separately by
     * each instance.
     */
    @Override
    public DrumPresetChooseData clone() {
        try {
            return (DrumPresetChooseData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    public String getItemId() {
        return itemId;
    }

    public PresetVo getPresetVo() {
        return presetVo;
    }

    public boolean isBass() {
        return bass;
    }

    public void setBass(boolean bass) {
        this.bass = bass;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPresetVo(PresetVo presetVo) {
        this.presetVo = presetVo;
    }
}
