package com.elrinix.triton.utils;

/**
 * The constant names are the values name() returns, so renaming one changes that text.
 */
public enum AudioDeviceUtilOutputDeviceName {
    Bluetooth,// 蓝牙
    WiredHeadset,// 耳机
    Speaker// 扬声器
}
