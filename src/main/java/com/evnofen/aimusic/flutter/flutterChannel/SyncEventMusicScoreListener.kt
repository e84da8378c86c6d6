/*
 * Marks the song as synced on the Flutter channel once a score action completes, hopping to the
 * main thread first. Selection, cancel and error events do nothing.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import com.evnofen.aimusic.features.musicScore.MusicScoreActionListener
import threading.MainThreadRunner

class SyncEventMusicScoreListener(private val songId: String) : MusicScoreActionListener {
    override fun onSelected(seqId: Int?) {

    }

    override fun onComplete() {
        MainThreadRunner.runOnMainThread {
            updateSyncStatus(songId)
        }
    }

    override fun onCancel() {
    }

    override fun onError() {
    }
    private fun updateSyncStatus(songId: String) {
        FlutterChannelHolder.getChannel()?.updateSyncStatus(isSync=true,songId){

        }
    }
}
