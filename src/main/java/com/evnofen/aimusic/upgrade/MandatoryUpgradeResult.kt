package com.evnofen.aimusic.upgrade

/**
 * APP outranks DEVICE when both apply.
 */
enum class MandatoryUpgradeResult {
    NONE,   // 无需强制升级
    APP,    // 需要App强制升级
    DEVICE  // 需要硬件强制升级
}
