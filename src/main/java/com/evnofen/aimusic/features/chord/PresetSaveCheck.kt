package com.evnofen.aimusic.features.chord

import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.bean.music.SongPresetExtVo
import com.evnofen.aimusic.bean.music.UserSongPresetExtVo
import com.evnofen.aimusic.solo.bean.SaveSongPresetReq
import fc.SongPresetRepository
import logging.Logger
import kotlin.jvm.internal.Ref

/**
 * Saves the song preset and updates the current score with the result.
 *
 * @param req Save song preset request
 * @param model ChordMidiViewModel instance
 * @param userPreset User preset extension object
 * @param isFinishSave Whether the current score is cleared after saving instead of showing a toast
 */
suspend fun presetSaveCheck(
    req: Ref.ObjectRef<SaveSongPresetReq>,
    model: ChordMidiViewModel,
    userPreset: Ref.ObjectRef<SongPresetExtVo>,
    isFinishSave: Boolean
) {
    // Both branches below depend on this Boolean result. A false result leaves the update flag and
    // the current score untouched.
    val saveResult = SongPresetRepository.savePreset(req.element)
    if (saveResult) {
        // Save success
        model.isUpdatePreset = false
        val score = ChordHelper.getCurrentScore()
        // When there is no current score, every safe call below is skipped and only the log lines
        // run.
        if (score?.userPresetVo == null) {
            score?.userPresetVo = PresetVo()
        }
        // Epoch milliseconds taken when the save result arrives, not when the request was built.
        score?.userPresetVo?.updateTime = System.currentTimeMillis()
        Logger.log("SoloInfoManager", "---------checkAndSavePreset--savePreset:${score?.userPresetVo?.updateTime}")
        // The holder must contain a UserSongPresetExtVo, otherwise this cast throws.
        score?.userPresetVo?.userSongPresetExtVo = userPreset.element as UserSongPresetExtVo

        // With isFinishSave the score is cleared whether or not the save succeeded. The toast
        // appears only on success without it.
        if (isFinishSave) {
            ChordHelper.clearCurrentScore()
        } else {
            // Show success toast
            ToastHelper.showShort("设置成功")
        }
    } else {
        // Save failed
        if (isFinishSave) {
            ChordHelper.clearCurrentScore()
        }
    }
    // Logged on both success and failure.
    Logger.log(model.TAG, "---------checkAndSavePreset--savePreset:$saveResult")
}
