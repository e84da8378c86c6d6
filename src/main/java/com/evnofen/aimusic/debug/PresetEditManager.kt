/*
 * Keeps a list of debug preset configurations as JSON in the datastore and answers preset edit
 * commands that arrive over BLE. send maps the header to a command, decodes the body, and launches
 * IO work for it. A query reads the stored list and sends it back. Set-top, rename and save each
 * read the list through getDevicePresetConfig and write it back while holding presetEditMutex, so
 * concurrent edits apply one after another instead of overwriting each other. The query path reads
 * without taking the lock.
 */
package com.evnofen.aimusic.debug

import com.google.gson.Gson
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.PresetEditEnum
import com.evnofen.aimusic.proto.presetEdit.PresetConfig
import com.evnofen.aimusic.proto.presetEdit.PresetConfigInfo
import com.evnofen.aimusic.proto.presetEdit.QueryDevicePresetRsp
import com.evnofen.aimusic.proto.presetEdit.RenameReq
import com.evnofen.aimusic.proto.presetEdit.SavePresetConfigReq
import com.evnofen.aimusic.proto.presetEdit.SetTopReq
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Being a singleton, it gives every caller the same mutex and cache.
 */
object PresetEditManager : CmdSender {
    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?,
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val presetEditEnum = BLEServiceRequestHandler.presetEditMap[ByteUtils.toInt(headerCmd)]
        // Only the preset query resolves to true; unknown commands and the edit commands resolve
        // to false. The result is fixed before any of the launched work runs.
        val handled = when (presetEditEnum) {
            // The header did not match any entry in presetEditMap, so no work is launched.
            null -> false
            PresetEditEnum.QueryDevicePresetReqCMD -> {
                ScopeLauncher.launchIo {
                    val rsp = QueryDevicePresetRsp().apply {
                        presetConfig = getDevicePresetConfig()
                    }
                    // The response carries the request's seqId so the peer can match it to its
                    // query.
                    BleSendDataHelper.instance.sendReq(rsp, seqId = seqId)
                }
                true
            }

            PresetEditEnum.SetTopReqCMD -> {
                ScopeLauncher.launchIo {
                    val req = SetTopReq().apply { fromByteArray(body) }
                    // A request without setTopInfo or itemId is dropped, and nothing is saved.
                    val itemId = req.setTopInfo?.itemId ?: return@launchIo
                    presetEditMutex.withLock {
                    val presetConfig = getDevicePresetConfig()
                    presetConfig.configList?.let {
                        // The reorder is stable: ids [1,2,3] with itemId 3 become [3,1,2]. If
                        // several entries share the id, all of them move to the front in their
                        // original order. If no entry matches, the order stays the same but the
                        // list is still saved.
                        val otherConfigList = it.filter { it.itemId != itemId }
                        val selectedConfigList = it.filter { it.itemId == itemId }
                        val newConfigList = ArrayList<PresetConfigInfo>().apply {
                            addAll(selectedConfigList)
                            addAll(otherConfigList)
                        }
                        presetConfig.configList = newConfigList
                        // Saving happens only when the stored list is non-null.
                        DatastoreHelper.getInstance().saveString(
                            DataStoreEnum.DEBUG_PRESET_CONFIG,
                            Gson().toJson(presetConfig)
                        )
                    }
                    }
                }
                false
            }

            PresetEditEnum.RenameReqCMD -> {
                ScopeLauncher.launchIo {
                    val req = RenameReq().apply { fromByteArray(body) }
                    val itemId = req.renameInfo?.itemId ?: return@launchIo
                    presetEditMutex.withLock {
                    val presetConfig = getDevicePresetConfig()
                    presetConfig.configList?.let { configList ->
                        configList.forEach {
                            if (it.itemId == itemId) {
                                // Every entry with a matching id is renamed, and a missing name is
                                // stored as an empty string. The list is saved even when no entry
                                // matched.
                                it.name = req.renameInfo?.name ?: ""
                            }
                        }
                        DatastoreHelper.getInstance().saveString(
                            DataStoreEnum.DEBUG_PRESET_CONFIG,
                            Gson().toJson(presetConfig)
                        )
                    }
                    }
                }
                false
            }

            PresetEditEnum.SavePresetConfigReqCMD -> {
                ScopeLauncher.launchIo {
                    val req = SavePresetConfigReq().apply { fromByteArray(body) }
                    req.presetConfig?.let {
                        // A body that decodes without presetConfig is ignored.
                        savePresetConfig(it)
                    }
                }
                false
            }

            else -> false
        }
        // It resumes only while the caller is still waiting; a cancelled caller gets no result.
        try {
            if (continuation.isActive) {
                continuation.resume(handled)
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * This lock guards each read-modify-write of the stored list. It is not reentrant, so code
     * that holds it must not take it again.
     */
    private val presetEditMutex = Mutex()

    /**
     * Holds the last successfully parsed config, so it can be returned when a later parse fails.
     */
    private var cachedConfig: PresetConfig? = null
    suspend fun getDevicePresetConfig(): PresetConfig {
        try {
            // When nothing is stored yet, the built-in default list below is used.
            val json = DatastoreHelper.getInstance().getStringByJava(DataStoreEnum.DEBUG_PRESET_CONFIG)
                ?: "{\"configList\":[{\"bassSwitch\":1,\"bpm\":98,\"chordMode\":0,\"chordSeven\":[84,66,69,93,96,78,81],\"chordTwentyOne\":[63,87,90,72,75,99,81,84,66,69,93,96,78,102,21,24,27,30,33,36,39],\"drum\":[62,1111,1112,1113,1114],\"itemId\":\"1\",\"joystickA\":[5],\"joystickB\":[34],\"name\":\"配置1\",\"note\":17,\"tonality\":11},{\"bassSwitch\":1,\"bpm\":98,\"chordMode\":0,\"chordSeven\":[84,66,69,93,96,78,81],\"chordTwentyOne\":[63,87,90,72,75,99,81,84,66,69,93,96,78,102,21,24,27,30,33,36,39],\"drum\":[62,1111,1112,1113,1114],\"itemId\":\"2\",\"joystickA\":[34],\"joystickB\":[34],\"name\":\"配置2\",\"note\":17,\"tonality\":11},{\"bassSwitch\":1,\"bpm\":98,\"chordMode\":0,\"chordSeven\":[84,66,69,93,96,78,81],\"chordTwentyOne\":[63,87,90,72,75,99,81,84,66,69,93,96,78,102,21,24,27,30,33,36,39],\"drum\":[62,1111,1112,1113,1114],\"itemId\":\"3\",\"joystickA\":[34],\"joystickB\":[32],\"name\":\"配置3\",\"note\":17,\"tonality\":11},{\"bassSwitch\":1,\"bpm\":98,\"chordMode\":0,\"chordSeven\":[84,66,69,93,96,78,81],\"chordTwentyOne\":[63,87,90,72,75,99,81,84,66,69,93,96,78,102,21,24,27,30,33,36,39],\"drum\":[62,1111,1112,1113,1114],\"itemId\":\"4\",\"joystickA\":[34],\"joystickB\":[32],\"name\":\"配置4\",\"note\":17,\"tonality\":11},{\"bassSwitch\":1,\"bpm\":98,\"chordMode\":0,\"chordSeven\":[84,66,69,93,96,78,81],\"chordTwentyOne\":[63,87,90,72,75,99,81,84,66,69,93,96,78,102,21,24,27,30,33,36,39],\"drum\":[62,1111,1112,1113,1114],\"itemId\":\"5\",\"joystickA\":[34],\"joystickB\":[32],\"name\":\"配置5\",\"note\":17,\"tonality\":11}]}"
            // The config is re-read and re-parsed on every call, and the cache changes only when
            // parsing succeeds.
            cachedConfig = Gson().fromJson(json, PresetConfig::class.java)
            return cachedConfig!!
        } catch (thr: Throwable) {
        }
        // After a failure, this returns the previous good parse or, if there was none, an empty
        // PresetConfig.
        return cachedConfig ?: PresetConfig()
    }

    suspend fun savePresetConfig(config: PresetConfigInfo) {
        // Callers must not already hold presetEditMutex, because the lock is not reentrant.
        presetEditMutex.withLock {
        val originConfig = getDevicePresetConfig()
        val newConfigList = ArrayList<PresetConfigInfo>()
        originConfig.configList?.forEach {
            // A matching entry is replaced at its current position. If no entry matches, the new
            // config is not appended and the list is saved unchanged.
            if (it.itemId == config.itemId) {
                newConfigList.add(config)
            } else {
                newConfigList.add(it)
            }
        }
        // Only configList is copied into the saved object, and a null stored list is saved as an
        // empty one.
        val newPresetConfig = PresetConfig().apply {
            this.configList = newConfigList
        }
        DatastoreHelper.getInstance().saveString(
            DataStoreEnum.DEBUG_PRESET_CONFIG,
            Gson().toJson(newPresetConfig)
        )
        }
    }
}
