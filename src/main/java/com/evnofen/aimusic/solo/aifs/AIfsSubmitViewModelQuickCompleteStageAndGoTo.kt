/*
 * Finishes the current stage's progress one percent per completeJumpInterval, then calls
 * enterStage with the target stage. It jumps to the target at once if the scope is cancelled,
 * progress is already 100, or the state's stage changes while it runs. A missing state value ends
 * it with no jump.
 */
package com.evnofen.aimusic.solo.aifs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.Logger

/**
 * 快速完成当前阶段并跳转到目标阶段
 */
internal suspend fun AIfsSubmitViewModel.quickCompleteStageAndGoTo(
    scope: CoroutineScope,
    currentState: ProgressState,
    targetStage: AIFingerstyleGenProcessEnum
) {
    var progress = currentState.progress
    val stage = currentState.stage
    
    Logger.info("AIfsSubmitViewModel", "快速完成阶段并跳转: ${stage.showTips} -> ${targetStage.showTips}, 当前进度: $progress%")
    
    // 如果已经完成或者不在进行中，直接跳转
    if (!scope.isActive || progress >= 100) {
        enterStage(targetStage)
        return
    }
    
    delay(progressConfig.completeJumpInterval)
    
    // 执行快速完成动画
    while (true) {
        // For example, starting at 95 with a 50 ms interval gives five delays of 50 ms before 100,
        // about 250 ms in total.
        progress = (progress + 1).coerceAtMost(100)
        
        val state = state.value ?: return
        
        // 检查stage是否还是原来的，如果不是则直接跳转到目标阶段
        if (state.stage != stage) {
            Logger.info("AIfsSubmitViewModel", "${stage.showTips} 快速完成并跳转时发现阶段已切换到 ${state.stage.showTips}，直接跳转到目标阶段")
            enterStage(targetStage)
            return
        }
        
        this.state.setValue(
            state.copy(progress = progress)
        )
        Logger.debug("AIfsSubmitViewModel", "${stage.showTips} 快速完成并跳转进度: $progress%")
        
        // 快速完成后跳转到目标阶段
        if (!scope.isActive || progress >= 100) {
            enterStage(targetStage)
            return
        }
        
        delay(progressConfig.completeJumpInterval)
    }
}
