/*
 * Reads remote config values through AgcConfigManager and turns them into typed results with
 * fallbacks. Each public accessor catches lookup failures and returns a default or null instead of
 * throwing. The suspend getters run the lookup on Dispatchers.IO, while getConfig and
 * isSoundEffectOpen run on the caller's thread.
 */
package com.evnofen.aimusic.apm

import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.DeviceSoundEffectConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

object HuaweiCloudConfigService {
    fun <T> getConfig(key: String, clazz: Class<T>): T? {
        try {
            return AgcConfigManager.getConfigData(key, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    fun isSoundEffectOpen(): Boolean {
        val deviceSoundEffectConfig = runCatching {
            getConfig(
                "cms_soundEffect_switch", DeviceSoundEffectConfig::class.java
            )
        }.getOrDefault(DeviceSoundEffectConfig())

        // Only a switch of exactly 1 counts as open; a null config from getConfig makes the safe
        // call yield null, so the result is false.
        val open = deviceSoundEffectConfig?.switch == 1
        Logger.log(
            "HuaweiCloudConfigServic",
            "isSoundEffectOpen switch:" + open
        )
        return open
    }


    /**
     * Any value other than 1 means off, including the default 0 used for a missing or non-integer
     * value.
     */
    suspend fun isOpenAuthentication(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            getIntConfig("cms_isOpenAuthentication_release", 0)
        }.getOrDefault(0) == 1
    }

    /**
     * Falls back to 30 when the key is absent, not an integer, or the lookup throws.
     */
    suspend fun getAiChordBlockSyncDelayTime(): Int = withContext(Dispatchers.IO) {
        runCatching {
            getIntConfig("ai_chord_block_sync_delay_time", 30)
        }.getOrDefault(30)
    }

    suspend fun getIntConfig(key: String, defaultValue: Int) =
        withContext(Dispatchers.IO) {
            try {
                // For example, "45" gives 45, while "4.5" or a null value gives defaultValue
                // because toIntOrNull rejects non-integers.
                AgcConfigManager.getConfigValue(key)?.toIntOrNull() ?: defaultValue
            } catch (e: Exception) {
                e.printStackTrace()
                defaultValue
            }
        }

    suspend fun getStringConfig(key: String, defaultValue: String): String? =
        withContext(Dispatchers.IO) {
            try {
                // Only a null value falls back; any non-null string is returned unchanged.
                AgcConfigManager.getConfigValue(key) ?: defaultValue
            } catch (e: Exception) {
                e.printStackTrace()
                defaultValue
            }
        }

    suspend fun getBooleanConfig(key: String, defaultValue: Boolean) =
        withContext(Dispatchers.IO) {
            try {
                // toBooleanStrictOrNull accepts only exact "true" or "false", so "TRUE" or "1"
                // yields defaultValue.
                AgcConfigManager.getConfigValue(key)?.toBooleanStrictOrNull() ?: defaultValue
            } catch (e: Exception) {
                e.printStackTrace()
                defaultValue
            }
        }

    private suspend fun getFloatConfig(key: String, defaultValue: Float) =
        withContext(Dispatchers.IO) {
            try {
                AgcConfigManager.getConfigValue(key)?.toFloatOrNull() ?: defaultValue
            } catch (e: Exception) {
                e.printStackTrace()
                defaultValue
            }
        }
}
