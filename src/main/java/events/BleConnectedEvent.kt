package events

import com.evnofen.aimusic.game.GameModelEnum

/**
 * The instrument is connected and its data synced. [isConnected] is true for a reconnect,
 * [reconnectIntervalMs] the time since the last disconnect.
 */
class BleConnectedEvent(
    val isConnected: Boolean,
    val gameModel: GameModelEnum?,
    val reconnectIntervalMs: Long
)
