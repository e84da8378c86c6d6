/*
 * Serializable category record holding an id, a name, a defaultShow flag and its effect groups;
 * the constants hold the two category strings.
 */
package com.evnofen.aimusic.base.soundeffect.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class EffectCategory implements Serializable {
    public static final String CATEGORY_EFFECT = "effect";
    public static final String CATEGORY_RHYTHM = "rhythm";

    public boolean defaultShow = false;
    public String id;
    public String name;
    public List<EffectGroup> effectGroupList;

}
