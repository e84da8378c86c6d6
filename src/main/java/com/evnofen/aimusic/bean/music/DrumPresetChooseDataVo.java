/*
 * Adds a bass flag to a chosen preset; clone reuses the parent's shallow copy of the runtime
 * class.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class DrumPresetChooseDataVo extends BasePresetChooseDataVo {
    public boolean bass;

    @Override
    public DrumPresetChooseDataVo clone() {
        return (DrumPresetChooseDataVo) super.clone();
    }
}
