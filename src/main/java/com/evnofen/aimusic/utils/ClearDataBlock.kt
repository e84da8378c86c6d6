/*
 * Wipes every preference from the store selected by isByUser in one DataStore edit, which
 * completes before run returns.
 */
package com.evnofen.aimusic.utils

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

internal class ClearDataBlock(private val helper: DatastoreHelper, private val isByUser: Boolean?) {
    suspend fun run(scope: CoroutineScope) {
        val dataStore = helper.getDataStore(isByUser)
        dataStore.edit {
            it.clear()
        }
    }
}
