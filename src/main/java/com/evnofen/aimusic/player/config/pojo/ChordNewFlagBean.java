/*
 * Records whether an item, keyed by id, is marked new and which of its category names are new. The
 * category list is created on the first addNewCategory, so isNewCategory returns false until then,
 * and repeated names are kept as duplicates. Equality follows the non-null id only.
 */
package com.evnofen.aimusic.player.config.pojo;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ChordNewFlagBean {
	public String id;
	public boolean isNew;
	public List<String> newCategories;

	public void addNewCategory(String category) {
		if (this.newCategories == null) {
			newCategories = new ArrayList<>();
		}
		newCategories.add(category);
	}

	public boolean isNewCategory(String category) {
		return this.newCategories != null && this.newCategories.contains(category);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ChordNewFlagBean)) {
			return false;
		}
		if (o == this) {
			return true;
		}
		return ((ChordNewFlagBean) o).id != null && ((ChordNewFlagBean) o).id.equals(this.id);
	}

	@Override
	public int hashCode() {
		if (this.id != null) {
			return this.id.hashCode();
		}
		return super.hashCode();
	}
}
