/*
 * Describes one command: its label, optional payload class, minimum version and command bytes,
 * with aliases and a printable form.
 */
package com.evnofen.aimusic.ble.service

import com.evnofen.aimusic.proto.base.utils.bytesToHex

data class CmdInfo(val desc: String, val clazz: Class<*>?, val minVersionSupport: Int, val cmd: ByteArray) {
    val protoName: String get() = desc

    val minVersion: Int get() = minVersionSupport

    fun describe(): String {
        return "$desc(${bytesToHex(cmd)})"
    }
}
