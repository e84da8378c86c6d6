package com.evnofen.aimusic.test.proto

import com.clj.fastble.exception.BleException
import com.evnofen.aimusic.base.AppLogger
import s4.g_2

class RssiCallback(private val activity: ProtoTestActivity) : g_2() {
    override fun g(exception: BleException?) {
        // A null exception is logged as the text "null" by the outer toString.
        AppLogger.logInfo(activity.tag, exception?.toString().toString())
    }

    override fun h(rssi: Int) {
        AppLogger.logInfo(activity.tag, "onRssiSuccess:$rssi")
    }
}
