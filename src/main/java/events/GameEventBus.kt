package events

import app.game.GameInfo
import app.game.GameStateManager

/**
 * Carries game events into GameStateManager: post sets the app side, sync (after the instrument
 * acknowledged) sets both sides.
 */
object GameEventBus {

    fun post(event: GameEvent) {
        GameStateManager.setAppGameInfo(toGameInfo(event))
    }

    fun sync(event: GameEvent) {
        val info = toGameInfo(event)
        GameStateManager.setAppGameInfo(info)
        GameStateManager.setInstrumentGameInfo(info)
    }

    fun isGameActive(): Boolean = GameStateManager.isChordProjecting()

    /** While the score is projected, the instrument shows the end of play instead of a dialog. */
    fun isDialogBlocked(): Boolean = GameStateManager.isChordProjecting()

    fun isConnected(): Boolean = GameStateManager.isProjectionAvailable()

    private fun toGameInfo(event: GameEvent) = GameInfo().apply {
        gameName = event.itemId
        gameModel = event.gameModel
    }
}
