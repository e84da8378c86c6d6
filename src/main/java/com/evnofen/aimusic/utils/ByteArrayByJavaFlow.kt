package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<Preferences>.byteArrayByEnum(dataStoreEnum: DataStoreEnum): Flow<ByteArray?> {
    // The value is stored as a String; bytes are its UTF-8 encoding, or null if absent.
    return map { it[dataStoreEnum.key as Preferences.Key<String>]?.toByteArray() }
}
