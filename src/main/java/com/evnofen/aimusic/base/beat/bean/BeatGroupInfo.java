/*
 * Plain data holder for a beat group with its categories and keyboard items. @Keep stops code
 * shrinking from removing or renaming it, so the field names stay usable.
 */
package com.evnofen.aimusic.base.beat.bean;

import androidx.annotation.Keep;

import com.evnofen.aimusic.player.config.pojo.Category;

import java.util.List;

@Keep
public class BeatGroupInfo {
    public String id;
    public boolean isDefault;
    public String name;
    public String icon;
    public List<Category> categories;
    public List<BeatItemInfo> keyboard;
}
