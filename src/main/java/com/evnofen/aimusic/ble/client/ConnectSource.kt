/*
 * Names where a Bluetooth connection attempt was started.
 */
package com.evnofen.aimusic.ble.client

/**
 * 蓝牙连接来源
 */
enum class ConnectSource {
    HOME,
    UNKNOW, HOME_AUTO_POPUP, AIDETAIL, AILIST,

    /**
     * 绑定设备时，检查绑定限制
     */
    CHECK_BIND_LIMIT;
}
