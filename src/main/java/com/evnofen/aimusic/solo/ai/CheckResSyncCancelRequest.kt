/*
 * Sends a cancel request for a given material and item id, then logs, without inspecting the
 * response.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import logging.Logger

internal suspend fun checkResSyncCancelRequest(
    viewModel: AiChordMidiBaseViewModel,
    material: AiMaterialVO,
    itemId: String?
) {
    val resReq = AiResourceHelper.buildCancelResReq(AiResourceHelper.getResType(material))
    // A null itemId goes out as a single empty string.
    resReq.itemIds = mutableListOf(itemId ?: "")
    SendDataInChunksHelper.sendRequest(resReq)
    Logger.info(viewModel.getLogTag(), "CancelResReq")
}
