/*
 * Groups the solo configuration lists (instruments, effect categories, metronome groups and beat
 * styles) with the shared unzip key. Each of the three boolean switches turns its feature off when
 * true.
 */
package com.evnofen.aimusic.player.config.pojo;

import androidx.annotation.Keep;

import com.evnofen.aimusic.base.beat.bean.BeatGroupInfo;
import com.evnofen.aimusic.base.beat.bean.BeatStyleBean;
import com.evnofen.aimusic.base.soundeffect.bean.EffectCategory;

import java.util.List;

/**
 * 独奏多轨配置
 */
@Keep
public class SoloConfigBean {

	public String resUnzipCode; // 资源解压密钥

	public List<ChordInstruments> chordInstruments; // 多轨配置

	public List<EffectCategory> effectCategorys; // 音效信息

	public List<BeatGroupInfo> beatInstrumentsData; // 节拍器信息

	public List<BeatStyleBean> beatSpectrums; // 节拍信息

	// 以下字段为功能是否关闭
	public boolean defaultHighlightActiveChordKeyOff;
	public boolean chordVideoGuideOff;
	public boolean messyBPMToastTipsOff;

	public transient String responseText;
}
