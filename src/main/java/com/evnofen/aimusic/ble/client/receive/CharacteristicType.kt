/*
 * Two modes for BLE characteristic operations, each with a short description label.
 */
package com.evnofen.aimusic.ble.client.receive

/**
 * 操作ble的感觉，type为整包或者分包的方式
 *
 */
enum class CharacteristicType(val desc: String) {
    WriteWithRsp("整包"),
    WriteWithoutRsp("分包");
}
