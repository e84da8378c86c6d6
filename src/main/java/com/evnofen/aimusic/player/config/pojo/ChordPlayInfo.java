/*
 * Carries what is needed to load and play one accompaniment: instrument, category and play style
 * ids and names, volume and tempo values, sub-resources, and where the resource comes from. The
 * three create factories fill it from a configuration triple, from fixed defaults, or from an
 * effect group. DataLoader.switchChord compares instances with equals to decide whether a switch
 * needs a reload.
 */
package com.evnofen.aimusic.player.config.pojo;

import androidx.annotation.Keep;

import com.evnofen.aimusic.base.soundeffect.bean.EffectGroup;

import java.util.HashMap;
import java.util.List;

import app.util.CollectionUtils;
import com.evnofen.aimusic.utils.StringUtils;

@Keep
public class ChordPlayInfo {
	public String instruments;
	public String instrumentsName;
	public String category;
	public String categoryName;
	public String playStyle;
	public String playStyleName;
	public boolean isCutMode;     // 是否为切割模式
	public float playVolumeFactor;  // 伴奏音量
	public float chordVolumeFactor;  // 和弦音量
	public boolean enableTempo; // 是否开启变速
	public float bpm;
	public float beatNum;
	public String playType;
	public boolean isConcert; // instruments、category 或 playStyle 的 scene 为2时为true

	public boolean enableClap;  // 是否播放拍手声
	public List<ResInfo> resInfoList;

	public String resUnzipCode;

	// 以下为下载的播放资源
	public String resPath;
	public String downloadUrl;
	/**
	 * Filled only through putResPath and created on first use, so getResPath returns null for
	 * every key until then.
	 */
	private HashMap<String, String> resPathMap; // 按key存储的播放资源路径

	public static ChordPlayInfo create(ChordInstruments instruments, Category category, PlayStyle playStyle) {
		ChordPlayInfo playInfo = new ChordPlayInfo();
		playInfo.instruments = instruments.id;
		playInfo.instrumentsName = instruments.name;
		playInfo.category = category.id;
		playInfo.categoryName = category.name;
		playInfo.playStyle = playStyle.id;
		playInfo.playStyleName = playStyle.title;
		playInfo.isCutMode = playStyle.cutAudio;
		playInfo.playVolumeFactor = playStyle.playVolumeFactor;

		playInfo.enableClap = category.enableClap;

		if (StringUtils.startsWith(playStyle.resUrl, "assets://")) {
			playInfo.resPath = playStyle.resUrl;
		} else {
			playInfo.downloadUrl = playStyle.resUrl;
		}
		playInfo.chordVolumeFactor = playStyle.chordVolumeFactor;
		playInfo.enableTempo = playStyle.enableTempo;
		playInfo.bpm = playStyle.bpm;
		playInfo.beatNum = playStyle.beatNum;
		playInfo.resInfoList = CollectionUtils.copyList(playStyle.resList);
		playInfo.resUnzipCode = playStyle.resUnzipCode;

		// Example: instrument scene 0, category scene 2 and style scene 1 give a concert; if none
		// is 2, the false set by the constructor stays.
		if (instruments.scene == 2 || category.scene == 2 || playStyle.scene == 2) {
			playInfo.isConcert = true;
		}

		playInfo.playType = playStyle.playType;
		return playInfo;
	}

	/**
	 * Fixed fallback that plays from a bundled asset. Category stays null, so toString gives
	 * "nylon_guitar|null|ps_nylon_guitar_column|true|false|true".
	 */
	public static ChordPlayInfo create() {
		ChordPlayInfo playInfo = new ChordPlayInfo();
		playInfo.instruments = "nylon_guitar";
		playInfo.instrumentsName = "拨弦#2";
		playInfo.playStyle = "ps_nylon_guitar_column";
		playInfo.playStyleName = "扫弦";
		playInfo.isCutMode = true;
		playInfo.enableTempo = true;
		playInfo.playVolumeFactor = 1;
		playInfo.resPath = "assets://拨弦#2.zip";
		playInfo.chordVolumeFactor = 1;
		return playInfo;
	}

	/**
	 * An effect group has no category or style of its own. The group id fills both instruments and
	 * playStyle, category stays null, and the same asset-or-download split as the configuration
	 * factory applies.
	 */
	public static ChordPlayInfo create(EffectGroup effectGroup) {
		ChordPlayInfo playInfo = new ChordPlayInfo();
		playInfo.instruments = effectGroup.id;
		playInfo.instrumentsName = effectGroup.name;
		if (StringUtils.startsWith(effectGroup.resUrl, "assets://")) {
			playInfo.resPath = effectGroup.resUrl;
		} else {
			playInfo.downloadUrl = effectGroup.resUrl;
		}
		playInfo.resUnzipCode = effectGroup.resUnzipCode;
		playInfo.playStyle =  effectGroup.id;
		return playInfo;
	}

	public ChordPlayInfo() {
		isConcert = false;
	}

	/**
	 * Names, volumes, tempo and resource fields are ignored. Two infos with the same instrument,
	 * category and style ids and the same concert flag are equal even if their resources differ.
	 */
	@Override
	public boolean equals(Object other) {
		boolean equal = false;
		if (other != null && other instanceof ChordPlayInfo) {
			ChordPlayInfo another = (ChordPlayInfo) other;
			equal = StringUtils.equals(this.instruments, another.instruments)
					&& StringUtils.equals(this.category, another.category)
					&& StringUtils.equals(this.playStyle, another.playStyle)
					&& this.isConcert == another.isConcert;
		}
		return equal;
	}

	/**
	 * 获取指定下标的子级资源
	 */
	public ResInfo getSubRes(int index) {
		return CollectionUtils.getOrNull(resInfoList, index);
	}

	// 恰好有三个子级资源时视为多子级资源
	public boolean hasMultiSubRes() {
		int size = CollectionUtils.sizeOf(resInfoList);
		return size == 3;
	}

	/**
	 * Example: a concert info with three sub-resources returns true; one with two sub-resources,
	 * or a non-concert info with three, returns false.
	 */
	public boolean useConcertMultiRes() {
		return isConcert && hasMultiSubRes();
	}

	public void putResPath(String category, String resPath) {
		if (resPathMap == null) {
			resPathMap = new HashMap<>();
		}
		resPathMap.put(category, resPath);
	}

	public String getResPath(String category) {
		return resPathMap != null ? resPathMap.get(category) : null;
	}

	@Override
	public String toString() {
		return instruments + "|" + category + "|" + playStyle + "|" + isCutMode + "|" + isConcert + "|" + enableTempo;
	}
}
