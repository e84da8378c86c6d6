package com.evnofen.aimusic.debug.aires

/**
 * Refreshes updateTimestamp from the wall clock and changes nothing else.
 */
private object SnapTimeUpdate : (AiPlayViewModel.GameState) -> AiPlayViewModel.GameState {
    override fun invoke(state: AiPlayViewModel.GameState): AiPlayViewModel.GameState {
        return state.copy(updateTimestamp = System.currentTimeMillis())
    }
}
