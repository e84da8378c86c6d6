package com.evnofen.aimusic.proto.base.utils

import android.util.Base64

fun String.decodeBase64() = Base64.decode(this, Base64.NO_WRAP)

fun ByteArray.encodeBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

fun ByteArray.toHexString(): String {
    return try {
        // Negative bytes print as two unsigned digits, so [0x0A, -1] gives "0A FF".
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
