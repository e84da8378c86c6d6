/*
 * Plain serializable record for one sound effect entry: its identity, display data, grouping,
 * playback settings such as audioRate, and UI flags like isChoose. clone gives a shallow copy, so
 * the copy shares effectType and the strings with the original.
 */
package com.evnofen.aimusic.base.soundeffect.bean;

import androidx.annotation.Keep;

import com.elrinix.chang.features.solo.accompaniment.soundeffect.bean.EffectType;

import java.io.Serializable;

@Keep
public class EffectBean implements Cloneable, Serializable {
    public int soundId;
    public String id;
    public String name;
    public String extensioin;
    public String category;
    public int color;
    public String filterType;
    public int compareFlag = -1;
    public boolean isChoose = false;
    public long updateTime;
    public EffectType effectType;

    public int index;
    public boolean isCutMode = false;
    public int markColor;
    public long duration;
    public int keyPosition;


    public String playMidi;

    // 是否支持编辑动效
    public boolean isAllowEdit = false;
    // 是否可播放
    public boolean playback = false;
    public String groupId;
    public String groupName;
    public boolean isInvalid = false;

    // 音效速度变更参数
    public float audioRate = 1.0f;

    // 是否录制音效
    public boolean isRec = true;



    @Override
    public EffectBean clone() {
        try {
            // Object.clone copies every field value; because the class implements Cloneable the
            // exception is not thrown and the catch path is not reached.
            return (EffectBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }


    @Override
    public String toString() {
        // Only id and name are printed, each followed by a comma, e.g. id = a1,name = Kick,.
        StringBuilder builder=new StringBuilder();
        builder.append("id = ");
        builder.append(id);
        builder.append(",");
        builder.append("name = ");
        builder.append(name);
        builder.append(",");
        return builder.toString();
    }
}
