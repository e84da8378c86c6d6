/*
 * Turns a GATT status code, plus a flag for a disconnect the user started, into a short Chinese
 * description. Branches are tested top to bottom and the first match wins: the flag overrides any
 * status, then named BluetoothGatt constants, then a few specific numbers, then broad numeric
 * ranges as fallbacks.
 */
package app.ble2

import android.bluetooth.BluetoothGatt

/**
 * GATT错误状态码文本化
 */
object GattErrorText {
    /**
     * 获取文本化错误状态
     */
    fun describeStatus(status: Int, isActiveDisConnected: Boolean): String {
        // Order matters here: 133 and 137 also lie in 128..255, and 19 and 22 lie in 8..31, yet
        // each gets its own text because its branch comes first.
        return when {
            isActiveDisConnected -> "用户主动断开"
            status == BluetoothGatt.GATT_SUCCESS -> "正常断开"
            // GATT 操作相关错误
            status == BluetoothGatt.GATT_FAILURE -> "GATT通用失败"
            status == BluetoothGatt.GATT_READ_NOT_PERMITTED -> "读取不被允许"
            status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "写入不被允许"
            status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "GATT_INSUFFICIENT_AUTHENTICATION"
            status == BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "请求不支持"
            status == BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "加密不足"
            status == BluetoothGatt.GATT_INVALID_OFFSET -> "偏移量无效"
            status == BluetoothGatt.GATT_INSUFFICIENT_AUTHORIZATION -> "GATT_INSUFFICIENT_AUTHORIZATION"
            status == BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "属性长度无效"
            status == BluetoothGatt.GATT_CONNECTION_CONGESTED -> "连接拥堵"
            // 连接/断开相关错误
            status == 137 -> "连接被远程设备终止"
            status == 22 -> "本地主机终止连接"
            status == 62 -> "L2CAP连接被取消"
            status == 19 -> "远程设备主动断开连接"
            status == 133 -> "GATT内部错误/设备不可达"
            status in 1..7 -> "认证或权限问题"
            status in 8..31 -> "连接层问题"
            status in 128..255 -> "GATT协议错误"
            else -> "未知错误(status: $status)"
        }
    }
}
