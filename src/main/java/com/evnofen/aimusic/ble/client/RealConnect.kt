package com.evnofen.aimusic.ble.client

import com.clj.fastble.data.BleDevice
import r4.a_2

/**
 * Passes device and BleController's gatt callback to a_2.m().b. Nothing here waits for a result.
 */
internal suspend fun realConnect(device: BleDevice) {
    // 底层发起连接请求
     a_2.m().b(device, BleController.getGattCallback())
}
