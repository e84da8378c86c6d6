/*
 * Returns, on each call, the material list the shared resource view model holds at that moment.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

internal object AiMaterialsProvider : () -> List<AiMaterialVO> {
    override fun invoke(): List<AiMaterialVO> {
        return AiResourceHelper.getResViewModel().aiMaterials
    }
}
