/*
 * Keeps one preferences DataStore per user id and caches each, so repeated requests for the same
 * user reuse one instance. It also tracks which store is current and replaces it when the user
 * changes.
 */
package com.evnofen.aimusic.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

object UserDataStoreManager {
    private val TAG  = UserDataStoreManager::class.java.simpleName
    private var currentUserId: String = "guest" // 默认用户ID，可以根据实际情况调整
    private var dataStore: DataStore<Preferences>? = null

    private val dataStoreCache = mutableMapOf<String, DataStore<Preferences>>()

    @Synchronized
    private fun createDataStore(context: Context, userId: String): DataStore<Preferences> {
        return dataStoreCache.getOrPut(userId) {
            // For example, user id 42 maps to datastore_42.preferences_pb in the app files
            // directory, and the default user maps to datastore_guest.preferences_pb.
            PreferenceDataStoreFactory.create { File(context.filesDir, "datastore_$userId.preferences_pb") }
        }
    }

    @Synchronized
    fun getDataStore(context: Context): DataStore<Preferences> {
        if (dataStore == null) {
            dataStore = createDataStore(context, currentUserId)
        }
        return dataStore!!
    }

    @Synchronized
    fun switchUser(userId: String, context: Context) {
        // Switching back to an earlier user reuses that user's cached store rather than creating a
        // new one.
        if (userId != currentUserId) {
            currentUserId = userId
            dataStore = createDataStore(context, userId)
        }
    }
}
