/*
 * Describes an instrument entry from configuration and the categories it offers. Equality and hash
 * code follow the id alone: equal non-null ids match, and an instance with a null id matches only
 * itself and falls back to the identity hash.
 */
package com.evnofen.aimusic.player.config.pojo;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ChordInstruments {
	public String id;
	public String name;
	public boolean isDefault;
	public boolean isEnsembleDefault;
	public String icon;
	public List<Category> categories;
	public boolean isAvailable;
	public int scene;// 为2时播放信息视为合奏
	public boolean isU3dEnable = false;

	public boolean shareUnlock;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ChordInstruments)) {
			return false;
		}
		if (o == this) {
			return true;
		}
		return ((ChordInstruments) o).id != null && ((ChordInstruments) o).id.equals(this.id);
	}

	@Override
	public int hashCode() {
		if (this.id != null) {
			return this.id.hashCode();
		}
		return super.hashCode();
	}
}
