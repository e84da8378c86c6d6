package loader

import android.content.Context
import com.evnofen.aimusic.base.widget.data.FretboardRegionData
import com.google.gson.Gson
import logging.Logger

/**
 * Reads the fretboard region description (JSON) from the app's assets.
 */
object FretboardDataLoader {
    private const val TAG = "FretboardDataLoader"

    /** Returns null when the asset is missing or cannot be parsed. */
    fun load(context: Context, fileName: String): FretboardRegionData? {
        return try {
            context.assets.open(fileName).bufferedReader().use {
                Gson().fromJson(it, FretboardRegionData::class.java)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "load $fileName failed: ${e.message}")
            null
        }
    }
}
