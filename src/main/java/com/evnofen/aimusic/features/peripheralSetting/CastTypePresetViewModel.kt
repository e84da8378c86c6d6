/*
 * Mirrors cast-model preset edits into inherited state and sends each one to
 * CastModelPresetEditService through launchIo. BPM and tonality are checked inside runOnMain and
 * sent only when they change, while chord mode is set and sent on every call.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.proto.castModelPresetManager.CastModelPresetEditService
import com.evnofen.aimusic.proto.castModelPresetManager.bean.TonalityInfo
import com.evnofen.aimusic.utils.launchIo
import com.evnofen.aimusic.utils.runOnMain

object CastTypePresetViewModel : BasePresetViewModel() {
    override fun updateBpm(bpm: Int) {
        runOnMain {
            val oldBpm = this.bpm.value
            // A null stored value counts as a change, so the first call always sends a request.
            if (oldBpm == null || oldBpm != bpm) {
                this.bpm.value = bpm
                launchIo { CastModelPresetEditService.updatePresetBpmReq(bpm) }
            }
        }
    }

    /**
     * Has no runOnMain wrapper or change check, so repeated values are sent again.
     */
    override fun updateModel(is7Model: Boolean) {
        this.chordMode.value = is7Model
        launchIo {
            // Chord mode is sent as an int: true becomes 1 and false becomes 0.
            CastModelPresetEditService.updatePresetChordModelReq(if (is7Model) 1 else 0)
        }
    }

    override fun updateYiDiaoReq(index: Int) {
        runOnMain {
            val oldYiDiao = this.tonality.value
            if (oldYiDiao == null || oldYiDiao != index) {
                this.tonality.value = index
                launchIo {
                    CastModelPresetEditService.updatePresetYidiaoReq(
                        TonalityInfo().apply {
                            tonality = index
                        }
                    )
                }
            }
        }
    }
}
