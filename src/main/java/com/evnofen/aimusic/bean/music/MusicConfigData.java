/*
 * Holds a song's name, artist, tone, bpm and duration, plus two boxed timestamps that may be null.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class MusicConfigData {
    public String songName;
    public String artist;
    public String tone;
    public int bpm;
    public int duration;
    public Long lastUT;
    public Long uPresetTime; // 用户编辑时间点
}
