/*
 * Lists the connection states a channel can be in, and maps a stored ordinal back to its state.
 */
package com.evnofen.aimusic.channel.base;

public enum ChannelState {
    DISCONNECT, //未处于连接状态

    CONNECTED, //已经连接

    CONNECTING, //连接中

    RECONNECTING,

    CONNECT_TIMEOUT, //连接超时

    CONNECT_ERROR,//连接异常

    UNKNOWN;

    /**
     * Ordinals follow declaration order: from(1) gives CONNECTED, while from(-1) or from(7) falls
     * back to UNKNOWN. Reordering the constants changes what any stored ordinal means.
     */
    public static ChannelState from(int ordinal) {
        for (ChannelState s : values()) {
            if (s.ordinal() == ordinal) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
