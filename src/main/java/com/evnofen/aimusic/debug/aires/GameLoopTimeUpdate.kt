package com.evnofen.aimusic.debug.aires

/**
 * Each call reads the clock again, so every application gets a new updateTimestamp.
 */
private object GameLoopTimeUpdate : (AiPlayViewModel.GameState) -> AiPlayViewModel.GameState {
    override fun invoke(state: AiPlayViewModel.GameState): AiPlayViewModel.GameState {
        return state.copy(updateTimestamp = System.currentTimeMillis())
    }
}
