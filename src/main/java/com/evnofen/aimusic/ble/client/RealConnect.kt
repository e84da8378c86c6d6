package com.evnofen.aimusic.ble.client

import com.clj.fastble.data.BleDevice
import com.clj.fastble.BleManager

/**
 * Passes device and BleController's gatt callback to BleManager.getInstance().b. Nothing here waits for a result.
 */
internal suspend fun realConnect(device: BleDevice) {
    // 底层发起连接请求
     BleManager.getInstance().connect(device, BleController.getGattCallback())
}
