/*
 * Re-emits, for each upstream Preferences snapshot, the string under the enum's key converted to
 * bytes, or null when absent.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.Preferences
import com.evnofen.aimusic.proto.base.utils.cmdStringToBytes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ByteArrayOnceFlow(
    private val source: Flow<Preferences>,
    private val dataStoreEnum: DataStoreEnum
) : Flow<ByteArray?> by flow({
    source.collect {
        // The cast is unchecked, so the stored value must really be a String.
        emit(it[dataStoreEnum.key as Preferences.Key<String?>]?.cmdStringToBytes())
    }
})
