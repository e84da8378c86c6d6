/*
 * Describes one play style from configuration; ChordPlayInfo.create copies its resource, volume,
 * tempo and scene values into a playable info. Unless the data sets them, bpm starts at 95 and
 * beatNum at 4.
 */
package com.evnofen.aimusic.player.config.pojo;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PlayStyle {
	public String id;
	public String title;              // 播放方式标题
	public boolean cutAudio;          // 是否播放切割音频
	public boolean enableTempo;       // 是否开启变速
	public float playVolumeFactor;    // 伴奏音量
	public float chordVolumeFactor;   // 和弦音量
	public String resUrl;             // 伴奏资源地址
	public List<ResInfo> resList;

	public String resUnzipCode;       // 解压密钥
	public boolean isDefault;
	public boolean isEnsembleDefault;
	public boolean isAvailable;       // 是否可用
	public boolean autoDownload;
	public boolean isU3dEnable = false;
	public float bpm = 95;
	public float beatNum = 4;
	public int scene;   // 为2时播放信息视为合奏
	public int tempo;
	public String playType;
}
