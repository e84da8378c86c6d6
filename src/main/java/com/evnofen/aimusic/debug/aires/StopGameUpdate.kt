package com.evnofen.aimusic.debug.aires

/**
 * Resets score, maxCombo and isFinished, so the next start begins a fresh run.
 */
private object StopGameUpdate : (AiPlayViewModel.GameState) -> AiPlayViewModel.GameState {
    override fun invoke(state: AiPlayViewModel.GameState): AiPlayViewModel.GameState {
        return state.copy(
            isPlaying = false,
            isFinished = false,
            score = 0,
            maxCombo = 0,
            lastUpdateMs = System.currentTimeMillis()
        )
    }
}
