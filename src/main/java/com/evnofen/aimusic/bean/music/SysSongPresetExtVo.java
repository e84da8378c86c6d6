/*
 * Adds nothing to SongPresetExtVo; it is the type of PresetVo.sysSongPresetExtVo.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class SysSongPresetExtVo extends SongPresetExtVo{
}
