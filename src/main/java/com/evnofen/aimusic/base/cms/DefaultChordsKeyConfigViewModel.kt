/*
 * Loads the default chord-key lists from remote config through ConfigFacade, parses them with
 * Gson, and keeps them in cachedConfig and in two LiveData lists, with configLoaded tracking the
 * outcome. Nothing loads until reload() is called, so the latest getters return empty lists before
 * then. After a load they prefer cachedConfig, then the LiveData value.
 */
package com.evnofen.aimusic.base.cms

import androidx.annotation.Keep
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.evnofen.aimusic.utils.runOnMain

/**
 * DefaultChordsKeyConfigViewModel - 云配置
 *
 * 实现功能：
 * 1. 通过ConfigFacade获取默认和弦key配置
 * 2. 提供获取default_7_keys和default_21_keys的接口
 * 3. 支持刷新配置
 *
 */
object DefaultChordsKeyConfigViewModel : ViewModel() {

    private const val TAG = "HuaweiCloudConfigViewModel"


    // 配置数据类
    @Keep
    private data class ChordKeysCloudConfig(
        @SerializedName("default_7_keys")
        val default7Keys: List<Int>? = null,
        @SerializedName("default_21_keys")
        val default21Keys: List<Int>? = null
    )

    // LiveData用于缓存配置值
    private val default7KeysLiveData = MutableLiveData<List<Int>>(ArrayList())
    private val default21KeysLiveData = MutableLiveData<List<Int>>(ArrayList())

    // 缓存的配置对象
    private var cachedConfig: ChordKeysCloudConfig? = null

    // 配置加载状态
    private val configLoadedLiveData = MutableLiveData<Boolean>(false)

    /**
     * 获取配置加载状态的LiveData
     */
    val configLoaded: MutableLiveData<Boolean> get() = configLoadedLiveData

    /**
     * 获取default_21_keys配置值 - 直接返回最新缓存
     * @return 默认21键列表，如果缓存没有则返回空列表
     */
    val latestDefault21Keys: List<Int>
        get() = cachedConfig?.default21Keys ?: default21KeysLiveData.value ?: emptyList()
    /**
     * 获取default_7_keys配置值 - 直接返回最新缓存
     * @return 默认7键列表，如果缓存没有则返回空列表
     */

    val latestDefault7Keys: List<Int> get() = cachedConfig?.default7Keys ?: default7KeysLiveData.value ?: emptyList()


        /**
         * 手动刷新配置数据
         */
        fun reload()  {
               // LiveData.setValue must run on the main thread, and loadConfig calls it directly
               // on success, so call reload() from the main thread.
               loadConfig()
        }

    /**
     * 加载配置
     * 从ConfigFacade获取cms_default_chord_keys_config的值并解析为ChordKeysCloudConfig对象
     */
    private fun loadConfig() {
        try {
            val type = ConfigType.CMS_DEFAULT_CHORD_KEYS_CONFIG
            val json = ConfigFacade.getConfigValueOrDefault(type.key, type.defaultValue)
            // Malformed JSON throws here and goes to the catch; the fallback JSON yields a 7-item
            // list and a 21-item list.
            val config = Gson().fromJson(json, ChordKeysCloudConfig::class.java)

            // 更新cachedConfig
            cachedConfig = config

            // 更新LiveData用于UI观察
            config?.default7Keys?.let { keys ->
                default7KeysLiveData.setValue(keys.toList())
                logging.Logger.debug(TAG, "Loaded 7 keys: $keys")
            }

            // A field missing from the JSON leaves its LiveData at the previous list, and because
            // cachedConfig now holds null for that field, the latest getters return that older
            // list.
            config?.default21Keys?.let { keys ->
                default21KeysLiveData.setValue(keys.toList())
                logging.Logger.debug(TAG, "Loaded 21 keys: $keys")
            }

            // Set even when the parsed config is null or lacks both lists, so it means parsing
            // finished without an exception, not that keys exist.
            configLoadedLiveData.setValue(true)
        } catch (e: Exception) {
            logging.Logger.error(TAG, "Error loading Huawei Cloud config", e)
            runOnMain {
                configLoadedLiveData.setValue(false)
            }
        }
    }
}
