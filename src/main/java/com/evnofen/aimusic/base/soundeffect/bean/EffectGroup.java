/*
 * Serializable record for one effect group: resource location fields, per-level effect lists
 * (lower, middle, upper, each with a has flag), a cache list and paged lists.
 * getAllGroupAllEffectSize totals the effects across the level lists and the cache.
 */
package com.evnofen.aimusic.base.soundeffect.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@Keep
public class EffectGroup implements Serializable {
    // 是否支持自动加载
    public boolean autoDownload = false;
    public String id;
    public String name;
    public String category;
    public String resUrl;
    public String resUnzipCode;
    public String resPath;
	public boolean hasMiddle = false;
    public boolean hasLower = false;
    public boolean hasUpper = false;
    public List<EffectBean> middle;
    public List<EffectBean> lower;
    public List<EffectBean> upper;
    public boolean isCutMode = false;
    public String jsonCacheEffects;
    public boolean isResourceReady;

    /**
     * Marked transient, so Java serialization skips it and a deserialized group starts with it
     * null; the size method treats null as empty.
     */
    public transient LinkedList<EffectBean> cacheEffects;

    public List<List<EffectBean>> effectPageList;

    /**
     * Null lists count as zero and effectPageList is not counted; e.g. middle 3, lower null, upper
     * 2 and cacheEffects 1 give 6.
     */
    public int getAllGroupAllEffectSize() {
        int size=0;
        if (middle!=null) {
            size+=middle.size();
        }
        if (lower!=null) {
            size+=lower.size();
        }
        if (upper!=null) {
            size+=upper.size();
        }
        if (cacheEffects!=null) {
            size+=cacheEffects.size();
        }
        return size;
    }

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder();
        builder.append("category = ");
        builder.append(category);
        builder.append(",");
        builder.append("id = ");
        builder.append(id);
        builder.append(",");
        builder.append("name = ");
        builder.append(name);
        builder.append(",");
        builder.append("resPath = ");
        builder.append(resPath);
        builder.append(",");
        return builder.toString();
    }
}
