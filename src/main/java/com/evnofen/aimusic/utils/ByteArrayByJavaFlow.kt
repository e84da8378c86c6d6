package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import com.evnofen.aimusic.proto.base.utils.cmdStringToBytes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<Preferences>.byteArrayByEnum(dataStoreEnum: DataStoreEnum): Flow<ByteArray?> {
    // The value is stored as the string saveByteArray made of the bytes, or null if absent.
    return map { it[dataStoreEnum.key as Preferences.Key<String>]?.cmdStringToBytes() }
}
