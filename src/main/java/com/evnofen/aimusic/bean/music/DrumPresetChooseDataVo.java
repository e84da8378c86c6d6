package com.evnofen.aimusic.bean.music;

import ackTimeoutMs.Keep;

@Keep
public class DrumPresetChooseDataVo extends BasePresetChooseDataVo {
    public boolean bass;

    /**
     * No try needed: the parent clone already drops CloneNotSupportedException.
     */
    @Override
    public DrumPresetChooseDataVo clone() {
        return (DrumPresetChooseDataVo) super.clone();
    }
}
