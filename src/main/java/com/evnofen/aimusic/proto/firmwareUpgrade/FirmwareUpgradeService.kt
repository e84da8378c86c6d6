/*
 * Sends the firmware upgrade commands (query, start and cancel) through the BLE client helpers and
 * turns each reply into a response object. Query and start go through SendDataInChunksHelper,
 * while cancel goes through SendDataWholeHelper at high priority. Query and cancel return null
 * when no reply body arrives. Start always returns an UpgradeRsp.
 */
package com.evnofen.aimusic.proto.firmwareUpgrade

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.features.upgrade.UpgradeManager
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum

class FirmwareUpgradeService {

    companion object {
        /**
         * Single shared instance, created on first access.
         */
        val instance by lazy { FirmwareUpgradeService() }
    }

    suspend fun queryUpgradeReq(): QueryUpgradeRsp? {
        return SendDataInChunksHelper.sendRequest(QueryUpgradeReq(), CheckTypeEnum.Null)
            ?.body?.let { QueryUpgradeRsp().apply { fromByteArray(it) } }
    }


    suspend fun upgradeReq(): UpgradeRsp {

        // Falls back to an empty request when none has been prepared
        val upgradeReq = UpgradeManager.getUpgradeReq() ?: UpgradeReq()

        // Unlike the other two calls, the whole response wrap goes to fromResponseWrap, not just
        // its body.
        return UpgradeRsp().apply { fromResponseWrap(SendDataInChunksHelper.sendRequest(upgradeReq)) }
    }

    suspend fun cancelUpgradeReq(): CancelUpgradeRsp? {
        val responseWrap = SendDataWholeHelper.sendRequest(CancelUpgradeReq(), priorityEnum = PriorityEnum.High)
        return responseWrap?.body?.let {
            CancelUpgradeRsp().apply { fromByteArray(it) }
        }
    }
}
