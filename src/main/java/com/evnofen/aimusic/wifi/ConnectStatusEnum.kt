/*
 * Wi-Fi connection states, each carrying a Chinese label in desc.
 */
package com.evnofen.aimusic.wifi

enum class ConnectStatusEnum (val desc: String) {
    Default("未连接"),
    Connecting("连接中"),
    Disconnect("已断开"),
    Connected("已连接")  // 已连接
}
