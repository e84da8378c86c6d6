/*
 * Reads the beauty settings JSON from ConfigFacade and parses it with Gson into a BeautyConfig. If
 * anything throws or yields null, it returns the default BeautyConfig.
 */
package com.evnofen.aimusic.features.beauty

import com.google.gson.Gson
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType

object BeautyConfigLoader {
    val gson = Gson()

    fun loadConfig(): BeautyConfig {
        return runCatching {
            val raw = ConfigFacade.getConfigValueOrDefault(
                ConfigType.CMS_BEAUTY_CONFIG.key,
                ConfigType.CMS_BEAUTY_CONFIG.defaultValue
            )
            // Every constructor parameter has a default, so Kotlin emits a no-arg constructor and
            // fields missing from the JSON keep their defaults.
            gson.fromJson(raw, BeautyConfig::class.java)
        }.getOrNull() ?: BeautyConfig()
    }
}
