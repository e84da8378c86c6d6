/*
 * Adds nothing to SongPresetExtVo; it is the type of PresetVo.userSongPresetExtVo.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class UserSongPresetExtVo extends SongPresetExtVo{
}
