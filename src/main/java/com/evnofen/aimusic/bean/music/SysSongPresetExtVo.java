package com.evnofen.aimusic.bean.music;

import ackTimeoutMs.Keep;

/**
 * Adds no fields; only its type differs from UserSongPresetExtVo.
 */
@Keep
public class SysSongPresetExtVo extends SongPresetExtVo{
}
