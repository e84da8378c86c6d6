/*
 * Serializable holder for the effect categories from configuration. Both text fields are
 * transient, so Java serialization skips them.
 */
package com.evnofen.aimusic.player.config.pojo;

import androidx.annotation.Keep;

import com.evnofen.aimusic.base.soundeffect.bean.EffectCategory;

import java.io.Serializable;
import java.util.List;

@Keep
public class EffectsConfigBean implements Serializable {
    public List<EffectCategory> effectCategorys; // 音效信息

    public transient String responseText;

    public transient String resultText;
}
