/*
 * Wraps one chosen PresetVo; clone copies shallowly, so the original and the copy point to the
 * same PresetVo instance.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class BasePresetChooseDataVo implements Cloneable{
    public PresetVo presetVo;

    @Override
    public BasePresetChooseDataVo clone() {
        try {
            return (BasePresetChooseDataVo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
