package com.evnofen.aimusic.debug.aires

/**
 * Keeps score and maxCombo, unlike StopGameUpdate; stamps lastUpdateMs with wall-clock time.
 */
private object PauseGameUpdate : (AiPlayViewModel.GameState) -> AiPlayViewModel.GameState {
    override fun invoke(state: AiPlayViewModel.GameState): AiPlayViewModel.GameState {
        return state.copy(
            isPlaying = false,
            lastUpdateMs = System.currentTimeMillis()
        )
    }
}
