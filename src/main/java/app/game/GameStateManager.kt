/*
 * Keeps the app-side and instrument-side game info as global state and tells registered listeners
 * when chord projection turns on or off. Assigning either property, directly or through its
 * setter, recomputes isChordProjecting. Listeners are called only when the result differs from the
 * value last sent. Projection counts as on only when the availability check passes and both sides
 * are in GAME_CHORD with the same non-empty game name.
 */
package app.game

import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager
import com.evnofen.aimusic.game.GameModelEnum
import java.util.concurrent.CopyOnWriteArraySet

object GameStateManager {
    private const val TAG = "GlobalGameManager"
    // 全局业务状态
    @get:JvmName("appGameInfoValue") @set:JvmName("appGameInfoValue")
    var appGameInfo: GameInfo = GameInfo().apply { gameModel = GameModelEnum.GAME_IDLE }
        set(value) { field = value; notifyProjectionState() }
    /**
     * This works like appGameInfo. Both properties start as GAME_IDLE, which keeps the initial
     * chordProjectionState of false accurate.
     */
    @get:JvmName("instrumentGameInfoValue") @set:JvmName("instrumentGameInfoValue")
    var instrumentGameInfo: GameInfo = GameInfo().apply { gameModel = GameModelEnum.GAME_IDLE }
        set(value) { field = value; notifyProjectionState() }

    // 业务监听器
    private val listeners = CopyOnWriteArraySet<ProjectionListener>()

    // 上次通知给监听器的投影状态
    private var chordProjectionState: Boolean = false

    interface ProjectionListener {
        fun onProjectionChanged(isProjecting: Boolean)
    }

    fun addListener(listener: ProjectionListener) { listeners.add(listener) }
    fun removeListener(listener: ProjectionListener) { listeners.remove(listener) }

    // 更新状态并通知
    fun setAppGameInfo(info: GameInfo) {
        appGameInfo = info
    }
    fun setInstrumentGameInfo(info: GameInfo) {
        instrumentGameInfo = info
    }

    // 业务：判断是否处于“乐谱投影可用”状态
    fun isChordProjecting(): Boolean {

        // For example, if both sides are GAME_CHORD named "a" and projection is available, the
        // result is true. Names "a" and "b" give false, and so do two null names, because the last
        // check rejects them.
        return if (isProjectionAvailable()) {
           ((appGameInfo?.gameModel == GameModelEnum.GAME_CHORD) &&
                (instrumentGameInfo?.gameModel == GameModelEnum.GAME_CHORD)
                    && (appGameInfo?.gameName.equals(instrumentGameInfo?.gameName))
                    && !appGameInfo?.gameName.isNullOrEmpty())
        } else { false  }
    }

    /**
     * 根据不同模式判断投屏是否可用
     * 在大屏模式下(ChordInstrumentManager.isEnabled == true) -> 可用
     * 在小屏模式下 -> 依据 BleController.isGattConnectedState()
     */
    fun isProjectionAvailable(): Boolean {
        return if (ChordInstrumentManager.isEnabled) {
           true
        } else {
            BleController.isGattConnectedState()
        }
    }

    // 当状态有变更时通知监听器
    fun notifyProjectionState() {
        // Some changes do not go through the two setters, such as editing a GameInfo in place or a
        // change in BLE connection. Listeners hear about these only when this method is called
        // again.
        val new = isChordProjecting()
        if (new != chordProjectionState) {
            chordProjectionState = new
            listeners.forEach {
                // Any exception from a listener is caught so the other listeners still get the
                // update. The cached state is already set before the loop.
                try { it.onProjectionChanged(new) } catch (t: Throwable) { /* swallow */ }
            }
        }
    }

    fun getAppGameInfo(): GameInfo { return appGameInfo }
    fun getInstrumentGameInfo(): GameInfo { return instrumentGameInfo }

    fun getTag(): String = TAG
}
