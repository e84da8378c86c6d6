/*
 * Reads the tutorial guide config for four screens (create, chord, finger and main index) through
 * ConfigFacade and parses the JSON with Gson. Each load method passes the config type's key and
 * default value, and returns null if reading or parsing throws. Each get method checks forceEmpty
 * first, then loads the config and returns its items.
 */
package com.evnofen.aimusic.widget

import com.google.gson.Gson
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType

object TutorialVideoRepository {

    // 为 true 时所有教程列表都返回空列表
    private val forceEmpty: Boolean = false

    fun loadCreateIndexConfig(): TutorialGuideConfig? {
        // Any Throwable from reading or parsing, such as malformed JSON, is caught and becomes a
        // null result.
        return try {
            val json = ConfigFacade.getConfigValueOrDefault(
                ConfigType.cms_createindex_tutorial_guide_config.key,
                ConfigType.cms_createindex_tutorial_guide_config.defaultValue,
            )
            // The explicit return leaves the function with the parsed object, so the try
            // expression's value is only used on the catch path.
            return Gson().fromJson(json, TutorialGuideConfig::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    fun getCreateIndexItems(): List<TutorialVideoItem> {
        if (forceEmpty) return ArrayList()
        val config = loadCreateIndexConfig()
        // A null config and a null items list both become a new empty list, so callers never
        // receive null.
        return config?.items ?: ArrayList()
    }

    fun loadChordIndexConfig(): TutorialGuideConfig? {
        return try {
            val json = ConfigFacade.getConfigValueOrDefault(
                ConfigType.cms_chordindex_tutorial_guide_config.key,
                ConfigType.cms_chordindex_tutorial_guide_config.defaultValue,
            )
            return Gson().fromJson(json, TutorialGuideConfig::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    fun getChordIndexItems(): List<TutorialVideoItem> {
        if (forceEmpty) return ArrayList()
        val config = loadChordIndexConfig()
        return config?.items ?: ArrayList()
    }

    fun loadFingerIndexConfig(): TutorialGuideConfig? {
        return try {
            val json = ConfigFacade.getConfigValueOrDefault(
                ConfigType.cms_fingerindex_tutorial_guide_config.key,
                ConfigType.cms_fingerindex_tutorial_guide_config.defaultValue,
            )
            return Gson().fromJson(json, TutorialGuideConfig::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    fun getFingerIndexItems(): List<TutorialVideoItem> {
        if (forceEmpty) return ArrayList()
        val config = loadFingerIndexConfig()
        return config?.items ?: ArrayList()
    }

    /**
     * Reports the same flag that the get methods check.
     */
    fun isForceEmpty(): Boolean = forceEmpty

    fun loadMainIndexConfig(): TutorialGuideConfig? {
        return try {
            val json = ConfigFacade.getConfigValueOrDefault(
                ConfigType.cms_mainindex_tutorial_guide_config.key,
                ConfigType.cms_mainindex_tutorial_guide_config.defaultValue,
            )
            return Gson().fromJson(json, TutorialGuideConfig::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    fun getMainIndexItems(): List<TutorialVideoItem> {
        if (forceEmpty) return ArrayList()
        val config = loadMainIndexConfig()
        return config?.items ?: ArrayList()
    }
}
