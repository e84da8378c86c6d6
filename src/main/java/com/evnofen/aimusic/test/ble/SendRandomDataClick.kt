/*
 * Sends ten packets through BLEPeripheral in one loop. Each is 401 bytes: a command byte equal to
 * the loop index, 0 to 9, followed by 400 random bytes.
 */
package com.evnofen.aimusic.test.ble

import android.view.View
import com.evnofen.aimusic.ble.service.BLEPeripheral

object SendRandomDataClick : (View)-> Unit {

    override fun invoke(view: View) {
        for (i in 0 until 10) {  // 循环发送10条数据  范围从0到9
            val cmd = i.toByte()
            val length = 400
            val randomData = ByteArray(length) {
                (0..255).random().toByte() // ByteArray 每项随机生成
            }
            val data = byteArrayOf(cmd) + randomData
            BLEPeripheral.instance.sendCommandData(null, null, data)
        }
    }

}
