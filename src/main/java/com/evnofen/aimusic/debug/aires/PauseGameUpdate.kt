package com.evnofen.aimusic.debug.aires

/**
 * Keeps the score, unlike StopGameUpdate; stamps updateTimestamp with wall-clock time.
 */
private object PauseGameUpdate : (AiPlayViewModel.GameState) -> AiPlayViewModel.GameState {
    override fun invoke(state: AiPlayViewModel.GameState): AiPlayViewModel.GameState {
        return state.copy(
            isPlaying = false,
            updateTimestamp = System.currentTimeMillis()
        )
    }
}
