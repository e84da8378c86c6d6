/*
 * Advances the generation progress by one percent at a time, waiting
 * progressConfig.completeJumpInterval before each step, until it reaches 100, then calls
 * onGenerationComplete.
 */
package com.evnofen.aimusic.solo.aifs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.Logger

/**
 * 完成进度动画
 */
internal suspend fun AIfsSubmitViewModel.completeProgress(
    scope: CoroutineScope,
    currentState: ProgressState
) {
    var progress = currentState.progress
    
    // 如果已经完成或者不在进行中，直接设置为成功
    if (!scope.isActive || progress >= 100) {
        onGenerationComplete()
        return
    }
    
    delay(progressConfig.completeJumpInterval)
    
    while(true) {
        // Starts of 100 or more return early, so the cap matters only on the last step.
        progress = (progress + 1).coerceAtMost(100)  // 每次推进1%
        
        // A missing state value ends the loop without calling onGenerationComplete.
        val state = state.value ?: break
        this.state.setValue(state.copy(
            progress = progress,
            message = "即将完成..."
        ))
        Logger.debug("AIfsSubmitViewModel", "完成进度动画: $progress%")
        
        // Cancellation also ends the animation, and still reports completion.
        if (!scope.isActive || progress >= 100) {
            onGenerationComplete()
            break
        }
        
        delay(progressConfig.completeJumpInterval)
    }
}
