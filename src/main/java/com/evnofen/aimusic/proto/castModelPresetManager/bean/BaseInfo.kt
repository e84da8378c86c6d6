/*
 * Base for the preset beans; each instance reads castType once, at construction, from the current
 * game model, falling back to 0.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import app.game.GameStateManager
import androidx.annotation.Keep

@Keep
open class BaseInfo {
    var castType: Int ? = 0
    init {
        castType =  GameStateManager.getAppGameInfo().gameModel?.castType ?: 0
    }
}
