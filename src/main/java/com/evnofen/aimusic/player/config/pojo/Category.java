/*
 * Holds one accompaniment category parsed from configuration, with its play styles and flags.
 * Identity is the id alone: two categories with equal non-null ids are equal and hash alike, while
 * one with a null id equals only itself and hashes by identity.
 */
package com.evnofen.aimusic.player.config.pojo;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Category {
	public String id;
	public String name;
	public boolean isDefault;
	public boolean isEnsembleDefault;
	public String icon;
	public boolean autoDownload;
	public List<PlayStyle> playStyle;
	public boolean isAvailable;
	public int scene;     // 为2时播放信息视为合奏

	public boolean isU3dEnable = false;
	public boolean enableClap;  // 伴奏是否播放拍手声
	public boolean shareUnlock;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Category)) {
			return false;
		}
		if (o == this) {
			return true;
		}
		return ((Category) o).id != null && ((Category) o).id.equals(this.id);
	}

	@Override
	public int hashCode() {
		if (this.id != null) {
			return this.id.hashCode();
		}
		return super.hashCode();
	}
}
