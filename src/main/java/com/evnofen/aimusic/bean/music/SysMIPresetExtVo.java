/*
 * Has no fields; clone returns a new instance of the runtime class through Object.clone.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class SysMIPresetExtVo implements Cloneable{

    @Override
    public SysMIPresetExtVo clone() {
        try {
            return (SysMIPresetExtVo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
