/*
 * Describes a song score: its metadata, structured sections, audio and data-zip links, and a user
 * preset and a system preset. Only getLastUT and clone carry logic.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MusicScoreVo implements Cloneable{
    public String musicScoreItemId;
    public String songName;
    public String artist; // 歌手
    public String tone; // 调性
    public int type = 10001;
    public int duration;
    /** 即节奏 */
    public int bpm; // bpm
    public String cover; // 封面地址
    public Long modifyTime; // 歌曲数据更新时间

    /**
     * 结构化 sectionVos
     */
    public List<SectionVo> sectionVos;

    public int sourceType;//记录歌曲来源
    /** prompt */
    public String prompt;
    public String instrument;//乐器
    /** 纯音乐 */
    public boolean instrumental;
    public String leadingMp3; // 伴奏
    public String samplesMp3; // 伴奏
    public String samplesMp3OssId; // 伴奏 OSS
    public String samplesMp3Md5; // 伴奏 Md5
    public String aiLeadingMp3; // 合成伴奏
    public String melodyZipUrl; // melody
    public String melodyZipMD5; // melody
    public String chordStruVersion;
    /** 合成歌曲状态 */
    public int status;
    public int structureType;
    public String chordSliceDataZipUrl; // chord
    public String chordSliceDataZipMd5; // chord
    public PresetVo userPresetVo;
    public PresetVo sysPresetVo;

    /**
     * The selection and collection flags start false, and syncStatus starts as UN_SYNC, for every
     * new instance.
     */
    public boolean isSelected = false;
    public boolean isCollected = false;
    public MusicSyncStatus syncStatus = MusicSyncStatus.UN_SYNC;

    /**
     * Returns the later of modifyTime and sysPresetVo.updateTime, so 1000 and 1500 give 1500.
     * userPresetVo is not consulted, and a null modifyTime throws NullPointerException on
     * unboxing.
     */
    public long getLastUT(){
        return sysPresetVo != null ? Math.max(modifyTime, sysPresetVo.updateTime) : modifyTime;
    }

    /**
     * Shallow copy: sectionVos and both presets are shared with the original, so edits made to
     * them through one object show in the other.
     */
    @Override
    public MusicScoreVo clone() {
        try {
            return (MusicScoreVo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
