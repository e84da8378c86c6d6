package com.evnofen.aimusic.debug.aires

/**
 * Resets the score, so the next start begins a fresh run.
 */
private object StopGameUpdate : (AiPlayViewModel.GameState) -> AiPlayViewModel.GameState {
    override fun invoke(state: AiPlayViewModel.GameState): AiPlayViewModel.GameState {
        return state.copy(
            isPlaying = false,
            currentScore = 0,
            updateTimestamp = System.currentTimeMillis()
        )
    }
}
