/*
 * Top-level helpers for logging and storing byte arrays. They give hex dumps, plus command
 * descriptions and keys that forward to ByteUtils. Base64 uses Android's NO_WRAP flag, so encoded
 * text has no line breaks. bytesToString and cmdStringToBytes are the matching pair for saving
 * bytes as a string and reading them back.
 */
package com.evnofen.aimusic.proto.base.utils

import android.util.Base64

fun String.decodeBase64() = Base64.decode(this, Base64.NO_WRAP)

fun ByteArray.encodeBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

fun ByteArray.toHexString(): String {
    return try {
        // %02X formats each Byte by its unsigned value, so 0x0A and 0xFF print as 0A FF; any
        // exception gives an empty string.
        joinToString(" ") { "%02X".format(it) }
    } catch (e: Exception) {
        return ""
    }
}

fun ByteArray.toMyHexString(): String {
    return try {
        joinToString(" ") { "%02X".format(it) }
    } catch (e: Exception) {
        return ""
    }
}

/**
 * 调用方使用的十六进制/cmd 描述名：同 toHexString 与 ByteUtils.describeHeadCmd
 */
fun bytesToHex(bytes: ByteArray?): String = bytes?.toHexString() ?: ""
fun formatBytes(bytes: ByteArray?): String = bytesToHex(bytes)
fun formatHex(bytes: ByteArray?): String = bytesToHex(bytes)
fun formatCmd(bytes: ByteArray?): String = bytesToHex(bytes)
fun formatCmdHex(bytes: ByteArray?): String = bytesToHex(bytes)
fun cmdToHex(bytes: ByteArray?): String = bytesToHex(bytes)
fun dataHex(bytes: ByteArray?): String = bytesToHex(bytes)
fun hexPacket(bytes: ByteArray?): String = bytesToHex(bytes)
fun ByteArray.toHex(): String = toHexString()
fun ByteArray.toHexFormatted(): String = toHexString()
fun ByteArray.toHexStringSpaced(): String = toHexString()
/**
 * Packed form with no separator: 0A FF gives 0AFF, and null gives an empty string.
 */
fun ByteArray?.toHexStringPacked(): String = this?.joinToString("") { "%02X".format(it) } ?: ""
val ByteArray.hexString: String get() = toHexString()
fun ByteArray.hexString(): String = toHexString()

fun cmdName(cmd: ByteArray?): String = ByteUtils.describeHeadCmd(cmd)
fun cmdToString(cmd: ByteArray?): String = ByteUtils.describeHeadCmd(cmd)
/**
 * The JVM name avoids a clash with the top-level cmdToString above, since both compile to a static
 * method taking a byte array.
 */
@JvmName("cmdToStringOf")
fun ByteArray.cmdToString(): String = ByteUtils.describeHeadCmd(this)
fun ByteArray.toCmdString(): String = ByteUtils.describeHeadCmd(this)
fun ByteArray.toCmdName(): String = ByteUtils.describeHeadCmd(this)
/**
 * A null command is read as an empty array, giving key 0.
 */
fun cmdNumber(cmd: ByteArray?): Int = ByteUtils.bytesToInt(cmd ?: byteArrayOf())
fun cmdKey(cmd: ByteArray): Int = ByteUtils.bytesToInt(cmd)
/**
 * Same JVM-name clash as cmdToString, here with the top-level cmdKey.
 */
@JvmName("cmdKeyOf")
fun ByteArray.cmdKey(): Int = ByteUtils.bytesToInt(this)

/** 字节以 Base64 存为字符串（DataStore），cmdStringToBytes 读回 */
fun bytesToString(bytes: ByteArray): String = bytes.encodeBase64()
/**
 * Base64.decode throws IllegalArgumentException on text that is not valid Base64.
 */
fun String.cmdStringToBytes(): ByteArray = decodeBase64()
