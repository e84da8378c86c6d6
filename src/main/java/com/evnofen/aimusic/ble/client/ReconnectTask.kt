/*
 * When the BLE status is Disconnect and a user is logged in, opens BLE from the top activity and
 * returns Next; every other case returns Stop.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.wifi.ConnectStatusEnum

class ReconnectTask : Task.TaskAction {
    override fun run(): Task.Result {
        if (BleController.getConnectStatusData().value == ConnectStatusEnum.Disconnect) {
            if (AccountManager.isLoggedIn()) {
                BleOpenHelper.openBle(AppManager.getTopActivity(), true, true)
                return Task.Result.Next
            }
        }

        return Task.Result.Stop
    }

}
