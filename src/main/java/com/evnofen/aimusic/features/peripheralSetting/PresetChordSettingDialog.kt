/*
 * Shows a bottom-sheet dialog where the user picks a fingerboard and a chord on two wheels for one
 * preset slot, then sends the combined choice to the device. The constructor builds the
 * fingerboard list from the slot position, and onCreate sets up the chord wheel before the
 * fingerboard wheel. A selection on either wheel joins the fingerboard display string with the
 * chord display string, passes it to the selected view model, and calls updatePreset. updatePreset
 * turns that string into a numeric key on an IO coroutine and records the request as an APM event.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.contrarywind.adapter.ArrayWheelAdapter
import app.ui.binding.PresetChordSettingDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.setting.ChordEnum
import com.evnofen.aimusic.setting.ChordTypeEnum
import com.evnofen.aimusic.setting.FingerChordHelper
import com.evnofen.aimusic.setting.FingerboardEnum
import com.evnofen.aimusic.utils.ScopeLauncher

/**
 * position is the slot index; chord and fingerboard are the initial wheel selections, and a null
 * leaves that wheel at its default item.
 */
class PresetChordSettingDialog(mContext: Context,val position: Int,val chord: ChordEnum?,
                               val fingerboard: FingerboardEnum?,val is7Keys: Boolean): SlideBottomDialog(mContext) {
    /**
     * Assigned only in init; it holds the non-filtered fingerboards whose level matches the slot.
     */
    private var fingerboardList: MutableList<FingerboardEnum>
    private lateinit var binding: PresetChordSettingDialogBinding
    /**
     * toMutableList makes a new list, so the in-place sort in setupChordWheel does not reorder
     * FingerChordHelper.SortedChords.
     */
    private var chordList: MutableList<ChordEnum> = FingerChordHelper.SortedChords.toMutableList()
    private val tag = PresetChordSettingDialog::class.java.simpleName

    /**
     * Every call through this uses a safe call, so a null view model skips the view-model update
     * and falls back to the raw position.
     */
    private var presetViewModel:BasePresetViewModel? = PresetViewModelWrap.select()


    /**
     * Orders chords by ascending inStepPosition, which is the order the wheel shows them in.
     */
    class ChordStepComparator : Comparator<ChordEnum> {
        override fun compare(o1: ChordEnum, o2: ChordEnum): Int {
            return o1.inStepPosition.compareTo(o2.inStepPosition)
        }
    }

    class FingerboardStepComparator : Comparator<FingerboardEnum> {
        override fun compare(o1: FingerboardEnum, o2: FingerboardEnum): Int {
            return o1.inStepPosition.compareTo(o2.inStepPosition)
        }
    }

    init {
        //忽略标准的指板
        if (is7Keys){
             // In 7-key mode each position maps to its own level, so position 0 uses level 1.
             fingerboardList = FingerboardEnum.values().filter {
                it.level == (position+1) && !it.isFilter
            }.toMutableList()
        }else{
            // In other modes three positions share one level: positions 0 to 2 give level 1, and
            // position 7 gives 7 / 3 + 1 = 3.
            val key = position / 3 + 1
            fingerboardList = FingerboardEnum.values().filter {
                it.level == key && !it.isFilter
            }.toMutableList()
        }

        if (fingerboardList.size > 1){
            fingerboardList.sortWith(FingerboardStepComparator())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PresetChordSettingDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The chord list is sorted inside setupChordWheel, so both listeners index the same order
        // the chord wheel displays.
        setupChordWheel()
        setupFingerboardWheel()
    }

    private fun setupChordWheel() {
        if (chordList.size > 1){
            chordList.sortWith(ChordStepComparator())
        }

        binding.chordWheelView.adapter = ArrayWheelAdapter(chordList.map { it.displayStr })
        binding.chordWheelView.setCyclic(false)
        binding.chordWheelView.setLineSpacingMultiplier(2f)

        binding.chordWheelView.setDividerColor(Color.TRANSPARENT)
        binding.chordWheelView.setItemsVisibleCount(3)

        //滚轮字体大小
        binding.chordWheelView.setTextSize(30F)
        binding.chordWheelView.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.chordWheelView.setTextColorOut(Color.parseColor("#6d6d6d"))

        // The string is built by indexing fingerboardList with the other wheel's currentItem, so
        // fingerboardList must not be empty.
        binding.chordWheelView.setOnItemSelectedListener { index ->
            val selectFingerboard = "${fingerboardList[binding.fingerboardWheelView.currentItem].displayStr}" +
                    chordList[index].displayStr
            presetViewModel?.updateChordValue(is7Keys,position, selectFingerboard)

            updatePreset(selectFingerboard)
        }

        if (chord != null){
            // indexOf returns -1 for a chord that is not in the list, and the wheel then keeps its
            // default item.
            val index = chordList.indexOf(chord)
            if (index >= 0){
                binding.chordWheelView.currentItem = index
            }
        }
    }

    private fun setupFingerboardWheel() {
        binding.fingerboardWheelView.adapter = ArrayWheelAdapter(fingerboardList.map { it.displayStr })
        binding.fingerboardWheelView.setCyclic(false)
        binding.fingerboardWheelView.setLineSpacingMultiplier(2f)

        binding.fingerboardWheelView.setDividerColor(Color.TRANSPARENT)
        binding.fingerboardWheelView.setItemsVisibleCount(3)

        binding.fingerboardWheelView.setTextSize(30F)
        binding.fingerboardWheelView.setTextColorCenter(Color.parseColor("#ffffff"))
        binding.fingerboardWheelView.setTextColorOut(Color.parseColor("#6d6d6d"))

        // This mirrors the chord listener, with the roles of the two wheels swapped, so both
        // wheels produce the same combined string.
        binding.fingerboardWheelView.setOnItemSelectedListener { index ->
            val selectFingerboard = "${fingerboardList[index].displayStr}" +
                    chordList.let {
                        it[binding.chordWheelView.currentItem].displayStr
                    }
            presetViewModel?.updateChordValue(is7Keys,position, selectFingerboard)

            updatePreset(selectFingerboard)
        }

        val selectIndex = binding.fingerboardWheelView.currentItem

        if (fingerboard != null){
            val index = fingerboardList.indexOf(fingerboard)
            if (index >= 0){
                binding.fingerboardWheelView.currentItem = index
            }
        }
    }

    private fun updatePreset(fingerboard: String){
        ScopeLauncher.launchIo {
            val chordType = if (is7Keys) ChordTypeEnum.CHORD_7 else ChordTypeEnum.CHORD_21
            ApmReporter.startEvent(ApmEventNames.updateChordEvent)
            var result = false
            val params  = LinkedHashMap<String,String>()
            params["model"] = chordType.desc
            params["chord"] = fingerboard
            // If the combined name has no pair, the block is skipped, result stays false, and the
            // event ends as failed.
            FingerChordHelper.PairsByName[fingerboard]?.run {
                val fingerboardMap21 = FingerChordHelper.FingerboardsByIndex[this.first]?.mapIndex ?:0
                val chordMap21 = FingerChordHelper.ChordsByIndex[this.second]?.mapIndex ?: 0
                // Missing entries count as 0. Example: fingerboard mapIndex 3 and chord mapIndex 2
                // give 3 + 2 * 21 = 45.
                val bleKey =(fingerboardMap21 + chordMap21 * 21)
                // In 7-key mode the slot position is used both as the storage position and as the
                // device position.
                if (is7Keys){
                    AppLogger.logWarn(
                        tag, fingerboard + ":" + bleKey + " ,position:" + position + " peripheralPosition:" + position
                    )
                    result =  PresetViewModelWrap.updateChordItemReq(
                        mChordModel = chordType,
                        mPosition = position,
                        mValue = bleKey,
                        devicePosition = position,
                        valueStr = fingerboard,
                    )
                }else{
                    // Other modes convert the position to a storage index. The device position
                    // stays the raw slot position.
                    val positionPeripheral = presetViewModel?.toStorageIndex(position)
                    AppLogger.logWarn(
                        tag, fingerboard + ":" + bleKey + " ,position:" + positionPeripheral + " peripheralPosition:" + positionPeripheral
                    )
                    result =  PresetViewModelWrap.updateChordItemReq(
                        mChordModel = chordType,
                        mPosition = positionPeripheral ?: position,
                        mValue = bleKey,
                        devicePosition = position,
                        valueStr = fingerboard,
                    )
                }
            }
            // The event is closed after the request returns, with the model description and the
            // chord string as parameters.
            ApmReporter.endEvent(ApmEventNames.updateChordEvent, result,"",params)
        }

    }
}
