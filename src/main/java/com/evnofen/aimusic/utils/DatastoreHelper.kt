package com.evnofen.aimusic.utils

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.proto.base.utils.bytesToString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DatastoreHelper private constructor(private val context: Context) {

    /**
     * Writes launch here and return at once, so a read straight after a save may still see the old
     * value.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    val tag = "DatastoreHelper"

    companion object {
        private var instance: DatastoreHelper? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: DatastoreHelper(AppManager.getContext()).also {
                    instance = it
                }
            }
    }


    /**
     * Builds a string key from the type, whatever kind of value was saved under it.
     */
    fun remove(type: DataStoreEnum, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                it.remove(stringPreferencesKey(type.key()))
            }
        }
    }

    // region boolean
    fun saveBoolean(type: DataStoreEnum, data: Boolean, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                it[booleanPreferencesKey(type.key())] = data
            }
        }
    }

    /**
     * Blocks the calling thread until the store yields its first value; default is returned when
     * that value is null.
     */
    fun getBooleanByJava(type: DataStoreEnum, isByUser: Boolean?, default: Boolean) = runBlocking {
        val flow = getDataStore(isByUser).data.booleanFlow(type)
        flow.first() ?: default
    }

    suspend fun getBooleanOnce(type: DataStoreEnum, isByUser: Boolean? = null): Boolean? {
        val flow = getDataStore(isByUser).data.booleanFlow(type)
        return flow.first()
    }
    // endregion

    // region int
    fun saveInt(type: DataStoreEnum, data: Int, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                it[intPreferencesKey(type.key())] = data
            }
        }
    }

    /**
     * Blocks the calling thread; may return null, as no default is applied.
     */
    fun getIntByJava(type: DataStoreEnum, isByUser: Boolean?) = runBlocking {
        val flow = getDataStore(isByUser).data.intFlow(type)
        return@runBlocking flow.first()
    }

    suspend fun getIntOnce(type: DataStoreEnum, isByUser: Boolean? = null): Int? {
        val flow = getDataStore(isByUser).data.intFlow(type)
        return flow.first()
    }

    fun saveLong(type: DataStoreEnum, data: Long, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                it[longPreferencesKey(type.key())] = data
            }
        }
    }

    fun getLongByJava(type: DataStoreEnum, isByUser: Boolean?) = runBlocking {
        val flow = getDataStore(isByUser).data.longFlow(type)
        return@runBlocking flow.first()
    }
    // endregion

    // region String
    fun saveString(type: DataStoreEnum, data: String, isByUser: Boolean? = null) {
        scope.launch {
            getDataStore(isByUser).edit {
                it[stringPreferencesKey(type.key())] = data
            }
        }
    }

    fun getStringByJava(type: DataStoreEnum, isByUser: Boolean? = null) = runBlocking {
        val flow = getDataStore(isByUser).data.stringFlow(type)
        flow.first()
    }

    suspend fun getStringOnce(type: DataStoreEnum, isByUser: Boolean? = null): String? {
        val flow = getDataStore(isByUser).data.stringFlow(type)
        return flow.first()
    }

    /**
     * Kept as a string under the same key name, so saveString with the same type overwrites it.
     */
    fun saveByteArray(type: DataStoreEnum, data: ByteArray, isByUser: Boolean? = null) {
        val value = bytesToString(data)
        saveString(type, value, isByUser)
    }

    suspend fun getByteArrayOnce(type: DataStoreEnum, isByUser: Boolean? = null): ByteArray? {
        val data = getDataStore(isByUser).data.byteArrayFlow(type)
        return data.first()
    }

    /**
     * Only true selects the per-user store; null and false both go to the app-wide store.
     */
    fun getDataStore(isByUser: Boolean?) =
        if (isByUser == true)
            UserDataStoreManager.getDataStore(context)
        else
            context.getDataStore()
}
