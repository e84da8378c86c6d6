/*
 * Describes one preset: its common id, name, icon, corner and tags, one slot for each extension
 * kind, and an update time read by MusicScoreVo.getLastUT.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class PresetVo implements Cloneable {
    /** 通用 */
    public int type;
    public String itemId;
    public String name;
    public String icon; // 预设图标
    public String corner; // 预设角标
    public Map<String, String> tags;
    public DrumPresetExtVo drumPresetExtVo;
    public JoystickPresetExtVo joystickPresetExtVo;
    public NotePresetExtVo notePresetExtVo;

    public SysSongPresetExtVo sysSongPresetExtVo;
    public UserSongPresetExtVo userSongPresetExtVo;

    /** 额外 */
    public long updateTime;

    /**
     * Prints every field; nested extensions and tags use their own toString, and null fields print
     * as null.
     */
    @Override
    public String toString() {
        return "PresetVo{" +
                "type=" + type +
                ", itemId='" + itemId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", corner='" + corner + '\'' +
                ", tags=" + tags +
                ", drumPresetExtVo=" + drumPresetExtVo +
                ", joystickPresetExtVo=" + joystickPresetExtVo +
                ", notePresetExtVo=" + notePresetExtVo +
                ", sysSongPresetExtVo=" + sysSongPresetExtVo +
                ", userSongPresetExtVo=" + userSongPresetExtVo +
                ", updateTime=" + updateTime +
                '}';
    }

    /**
     * Shallow copy: the tags map and every extension object are shared, so mutating one through
     * the copy changes the original too.
     */
    @Override
    public PresetVo clone() {
        try {
            return (PresetVo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
