/*
 * Holds a game name and mode, and converts an integer cast type into one of five GameModelEnum
 * modes by comparing it with each constant's castType in turn.
 */
package app.game

import com.evnofen.aimusic.game.GameModelEnum

class GameInfo {
    var gameName: String? = null
    var gameModel:GameModelEnum? = null
    /**
     * A cast type that matches none of the five leaves gameModel as it was, so on a new instance
     * it stays null.
     */
    fun setGameModelByCastType(castType: Int) {
        if (castType == GameModelEnum.GAME_IDLE.castType) {
            this.gameModel = GameModelEnum.GAME_IDLE
        } else if (castType == GameModelEnum.GAME_CHORD.castType) {
            this.gameModel = GameModelEnum.GAME_CHORD
        } else if (castType == GameModelEnum.GAME_AI_CREATION.castType) {
            this.gameModel = GameModelEnum.GAME_AI_CREATION
        } else if (castType == GameModelEnum.GAME_AI_CHORD.castType) {
            this.gameModel = GameModelEnum.GAME_AI_CHORD
        } else if (castType == GameModelEnum.GAME_PRESET_EDIT.castType) {
            this.gameModel = GameModelEnum.GAME_PRESET_EDIT
        }
    }
}
