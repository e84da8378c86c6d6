/*
 * Sends a cancel request for the view model's current material through the chunked BLE sender,
 * using isCancelling to stop cancels from overlapping. The dialog text change is posted to the
 * main scope. A CancelDialogDismissTask is scheduled with getCancelTimeout before the request goes
 * out, so the dialog is dismissed after that delay whatever the request does. The round-trip time
 * and result codes are logged.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger

internal suspend fun checkInitCancelRequest(viewModel: AiChordMidiBaseViewModel) {
    // A call made while a cancel is still in flight returns at once and changes nothing.
    if (viewModel.isCancelling) {
        return
    }
    ScopeLauncher.launchMain { checkInitCancelDialogText(viewModel) }
    viewModel.isCancelling = true
    viewModel.syncTask.startDelayedRunnable(
        viewModel.getCancelTimeout(),
        CancelDialogDismissTask(viewModel)
    )
    val resReq = AiResourceHelper.buildCancelResReq(
        AiResourceHelper.getResType(viewModel.currentMaterial)
    )
    val itemId = viewModel.currentMaterial?.itemId
    // A null itemId is sent as an empty string, so the list always holds exactly one entry.
    resReq.itemIds = mutableListOf(itemId ?: "")
    Logger.info(viewModel.getLogTag(), "CancelResReq start")
    val startTime = System.currentTimeMillis()
    val res: ResponseWrap? = SendDataInChunksHelper.sendRequest(
        resReq,
        CheckTypeEnum.Null,
        EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        false,
        PriorityEnum.Medium
    )
    // This is cleared after sendRequest returns, even when res is null, so a later cancel can
    // start.
    viewModel.isCancelling = false
    val dTime = System.currentTimeMillis() - startTime
    Logger.info(
        viewModel.getLogTag(),
        "dTime:$dTime CancelResReq end resultCode:${res?.resultCode} errCode:${res?.errCode}"
    )
}
