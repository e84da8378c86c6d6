/*
 * Marks the game as playing and stamps updateTimestamp with the wall clock; currentScore is kept,
 * unlike in StopGameUpdate, which zeroes it.
 */
package com.evnofen.aimusic.debug.aires

private object StartPlayingGameUpdate : (AiPlayViewModel.GameState) -> AiPlayViewModel.GameState {
    override fun invoke(state: AiPlayViewModel.GameState): AiPlayViewModel.GameState {
        return state.copy(
            isPlaying = true,
            updateTimestamp = System.currentTimeMillis()
        )
    }
}
