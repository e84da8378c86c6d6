package com.evnofen.aimusic.debug.aires

/**
 * Touches only updateTimestamp, so the new state differs by timestamp alone.
 */
private object PushLaneEffectTimeUpdate : (AiPlayViewModel.GameState) -> AiPlayViewModel.GameState {
    override fun invoke(state: AiPlayViewModel.GameState): AiPlayViewModel.GameState {
        return state.copy(updateTimestamp = System.currentTimeMillis())
    }
}
