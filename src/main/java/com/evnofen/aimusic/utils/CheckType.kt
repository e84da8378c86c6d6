package com.evnofen.aimusic.utils

/**
 * PeripheralSettingActivity skips the checking and top-page guards. AfterBleConnected never shows
 * the dialog.
 */
enum class CheckType {
    //缺省类型
    Default,

    //从设置页进来
    PeripheralSettingActivity,

    //手机连接成功
    AfterBleConnected,
}
