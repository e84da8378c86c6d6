/*
 * Suspends for the first snapshot of the store chosen by isByUser and returns its decoded byte
 * array.
 */
package com.evnofen.aimusic.utils

import kotlinx.coroutines.flow.first

suspend fun DatastoreHelper.getByteArrayByJava(isByUser: Boolean?, dataStoreEnum: DataStoreEnum): ByteArray? {
    val dataStore = getDataStore(isByUser)
    return dataStore.data.byteArrayByEnum(dataStoreEnum).first()
}
