/*
 * Suspends while collecting, passing each emitted game state to the activity's change handler.
 */
package com.evnofen.aimusic.solo.ai

import kotlinx.coroutines.flow.collect

internal suspend fun AiChordMidiBaseActivity.collectGameState() {
    simplePlayViewModel.gameState.collect { state ->
        onSimpleGameStateChanged(state)
    }
}
