// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor: the engine's
// message hub between the app and the Dart side. No Dart code runs here; the Dart side is whoever
// registers with setDartMessageHandler (e.g. a test) and speaks through handleMessageFromDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** App to Dart: reaches the Dart-side handler of the channel, or is dropped (null reply). */
    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, callback == null ? r -> { } : callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** The Dart side listens on a channel the app sends to. */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart to app: delivers a message to the app's handler of the channel (null reply if none). */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (message != null) {
            message.rewind();
        }
        if (handler != null) {
            handler.onMessage(message, callback);
        } else {
            callback.reply(null);
        }
    }
}
