/*
 * Lists the incoming command kinds, each tied to a fixed integer raw value, running 0 through 4 in
 * declaration order.
 */
package com.evnofen.aimusic.flutter.flutterChannel

/**
 * The raw values are distinct, so a received integer matches at most one constant.
 */
enum class ReceiveBluetoothCommnad(val raw: Int) {
    /** 用户自定义和弦了 */
    UPDATEAICREATIONUSERCHORDINPUT(0),
    /** 用户自定义bpm了 */
    UPDATEAICREATIONBPM(1),
    /** 用户自定义伊迪奥了 */
    UPDATEAICREATIONYIDIAO(2),
    /** ai歌曲下载状态 */
    REVEICEAISONGDOWNLOADSTATE(3),
    /** 上报和弦事件 */
    TOUCHNOTECHORD(4)
    ;

    companion object {
        
    }
}
