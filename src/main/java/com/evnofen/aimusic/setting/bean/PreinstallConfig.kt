/*
 * Keeps one preset configuration request as a process-wide singleton, fills it with a random tempo
 * and key plus default chord lists, and saves the whole serialized request under one storage key
 * after each change. Creating the lazy instance calls initData(-1). That writes the defaults at
 * once, then loads the last saved bytes, if any, in a coroutine on the main scope. Edits made
 * before that load finishes may be overwritten by the loaded bytes. Tempo and tonality are also
 * posted to LiveData for observers.
 */
package com.evnofen.aimusic.setting.bean

import androidx.lifecycle.MutableLiveData
import com.evnofen.aimusic.proto.castModelPresetManager.ResetChordItemsRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBassReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemsReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq
import com.evnofen.aimusic.setting.ChordTypeEnum
import com.evnofen.aimusic.setting.PresetConfigHelper
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlin.random.Random

class PreinstallConfig private constructor() {

    var index = 0
    /**
     * Starts at 100 until initData posts a value; postValue delivers later on the main thread, so
     * an early observer can first see 100.
     */
    val bpmLiveData = MutableLiveData<Int>(
        100
    )
    val tonalityLiveData = MutableLiveData<Int>(
        2
    )

    /**
     * The single mutable request that every update method edits and every save serializes in full.
     */
    var config = UpdatePreSetConfigReq()
    var level = 100
    companion object {
        /**
         * Gives Java callers a getter named instance(); getInstance and getInstanceLazy return
         * this same object.
         */
        @get:JvmName("instance")
        val instance: PreinstallConfig by lazy {
            PreinstallConfig().apply {
                initData(-1)
            }
        }

        fun getInstance() = instance

        fun getInstanceLazy() = instance
    }



    private val presets = mutableListOf<UpdatePreSetConfigReq>()

    /**
     * Copies by serializing config and parsing the bytes into the response type, so the result
     * does not share state with config.
     */
    fun copyPreSetConfigRsp():GetPreSetConfigRsp{
        val rsp = GetPreSetConfigRsp()
        rsp.fromByteArray(config.toByteArray())
        return rsp
    }

    /**
     * The first call builds three fixed presets (bpm 74 with tonality 2, 95 with 3, 160 with 4);
     * later calls return that same mutable backing list.
     */
    fun getPresets():List<UpdatePreSetConfigReq>{
        if(presets.isNotEmpty()) return presets
        presets.add(UpdatePreSetConfigReq().apply {
            this.bpm = 74
            this.tonality = 2
        })
        presets.add(UpdatePreSetConfigReq().apply {
            this.bpm = 95
            this.tonality = 3
        })
        presets.add(UpdatePreSetConfigReq().apply {
            this.bpm = 160
            this.tonality = 4
        })
        return presets
    }

    /**
     * 初始化数据,
     * 随机bpm
     * 随机调性
     * mode%3 为 0自然调，1升调 2降调
     * mode 为 -1 时读取上次保存的配置
     */
    fun initData(mode:Int){
        var defaultChord7 = listOf("CMaj", "Dm", "Em", "FMaj", "GMaj", "Am", "Bm")
        var defaultChord21 = listOf("Cmaj7", "CMaj", "C7", "Dm7", "Dm", "DMaj", "EMaj", "Em", "Em7", "Fm", "FMaj",
            "Fmaj7", "Gm", "GMaj", "G7", "AMaj", "Am", "A7", "BMaj", "Bm", "B7")
        // Kotlin's % keeps the sign, so mode -1 gives -1, matches no branch and keeps the natural
        // lists; mode 4 gives 1 and picks the sharp lists.
        when(mode%3){
            1 -> {
                defaultChord7 = listOf("#CMaj", "#Dm", "#Em", "FMaj", "GMaj", "Am", "Bm")
                defaultChord21 = listOf("#Cm", "CMaj", "C7", "DMaj", "Dm", "D7", "EMaj", "Em", "E7", "Fm", "FMaj", "F7",
                    "Gm", "GMaj", "#G7", "#AMaj", "Am", "A7", "Bm", "BMaj", "B7")
            }
            2 -> {
                defaultChord7 = listOf("bCMaj", "bDm", "Em", "FMaj", "GMaj", "Am", "Bm")
                defaultChord21 = listOf("bCm", "bCMaj", "bC7", "bDMaj", "Dm", "D7", "EMaj", "Em", "E7", "Fm", "FMaj",
                    "F7", "Gm", "GMaj", "G7", "AMaj", "Am", "A7", "Bm", "BMaj", "B7")
            }
        }

        config.apply {
            // The upper bounds are exclusive, so bpm is 40..199 and tonality is 0..10.
            this.bpm = Random.nextInt(40, 200)
            bpmLiveData.postValue(bpm)
            this.tonality = Random.nextInt(0, 11)
            tonalityLiveData.postValue(tonality)
            this.note = 4
            this.joystickA = mutableListOf(40, 41)
            this.joystickB = mutableListOf(25, 26)
            this.drum = mutableListOf(147)
            PresetConfigHelper.applyDefault7Keys(this, defaultChord7)
            PresetConfigHelper.applyDefault21Keys(this, defaultChord21)
        }
        // Only -1 loads saved data. The load runs in a launched coroutine, so initData returns
        // before it finishes; if nothing is stored, the random values stay.
        if(mode == -1){
            ScopeLauncher.launchMain {
                //获取上次配置
                val config = DatastoreHelper.instance.getByteArray(DataStoreEnum.PREINSTALL_CONFIG)
                config?.let {
                    // Saved bytes overwrite the fresh defaults, and the LiveData are posted again
                    // so observers end on the stored tempo and key, not the random ones.
                    this@PreinstallConfig.config.fromByteArray(it)
                    bpmLiveData.postValue(this@PreinstallConfig.config.bpm)
                    tonalityLiveData.postValue(this@PreinstallConfig.config.tonality)
                }
            }
        }
    }

    /**
     * Any chordMode other than CHORD_7 takes the 21-chord branch. A null list changes nothing, and
     * each element's list index becomes its position. The config is saved once, after all items
     * are applied.
     */
    fun applyChordItems(rsp: ResetChordItemsRsp) {
        if(rsp.chordMode == ChordTypeEnum.CHORD_7.value.toInt()){
            rsp.chordSeven?.forEachIndexed { index, value ->
                val original = UpdateChordItemReq().apply {
                    this.chordModel = ChordTypeEnum.CHORD_7
                    this.position = index
                    this.value = value
                }
                PresetConfigHelper.applyChordItemToConfig(this@PreinstallConfig.config, original)
            }
        }else{
            rsp.chordTwentyOne?.forEachIndexed { index, value ->
                val original = UpdateChordItemReq().apply {
                    this.chordModel = ChordTypeEnum.CHORD_21
                    this.position = index
                    this.value = value
                }
                PresetConfigHelper.applyChordItemToConfig(this@PreinstallConfig.config, original)
            }
        }
        DatastoreHelper.instance.saveByteArray(
            DataStoreEnum.PREINSTALL_CONFIG, config.toByteArray()
        )
    }

    fun updateBass(req: UpdateBassReq) {
        // Only the switch flag is copied from the request; the whole config is then saved.
        config.bassSwitch = req.isEnable
        DatastoreHelper.instance.saveByteArray(
            DataStoreEnum.PREINSTALL_CONFIG, config.toByteArray()
        )

    }

    fun updateChordItem(req: UpdateChordItemReq) {
        PresetConfigHelper.applyChordItemToConfig(config, req)
        DatastoreHelper.instance.saveByteArray(
            DataStoreEnum.PREINSTALL_CONFIG, config.toByteArray()
        )
    }

    fun updateChordItems(req: UpdateChordItemsReq) {
        // Each value goes through updateChordItem, so N values cause N separate saves.
        req.values.forEachIndexed { index, value ->
            updateChordItem(UpdateChordItemReq().apply {
                // Indices 0..7 are sent as CHORD_7 and 8 and above as CHORD_21, with the list
                // index kept as the position; for example, the value at index 9 becomes CHORD_21
                // position 9.
                this.chordModel = if(index>=0 && index < 8) ChordTypeEnum.CHORD_7 else ChordTypeEnum.CHORD_21
                this.position = index
                this.value = value
            })
        }
    }

    fun updateDrum(req: UpdateDrumReq) {
        // toMutableList makes a new list, so later changes to the request's list do not reach
        // config.
        config.drum = req.midiList.toMutableList()
        DatastoreHelper.instance.saveByteArray(
            DataStoreEnum.PREINSTALL_CONFIG, config.toByteArray()
        )
    }

    fun updatePick1Style(req: UpdatePick1StyleReq) {
        config.joystickA = req.midiList.toMutableList()
        DatastoreHelper.instance.saveByteArray(
            DataStoreEnum.PREINSTALL_CONFIG, config.toByteArray()
        )
    }

    fun updatePick2Style(req: UpdatePick2StyleReq) {
        config.joystickB = req.midiList.toMutableList()
        DatastoreHelper.instance.saveByteArray(
            DataStoreEnum.PREINSTALL_CONFIG, config.toByteArray()
        )
    }

    fun updateSingleToneModelTone(req: UpdateSingleToneModelToneReq) {
        config.note = req.midi
        DatastoreHelper.instance.saveByteArray(
            DataStoreEnum.PREINSTALL_CONFIG, config.toByteArray()
        )
    }

    /**
     * Writes the current config as it stands, without changing any field.
     */
    fun save() {
        DatastoreHelper.instance.saveByteArray(
            DataStoreEnum.PREINSTALL_CONFIG, config.toByteArray()
        )
    }


}
