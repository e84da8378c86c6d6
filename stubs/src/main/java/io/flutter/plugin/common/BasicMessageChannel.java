// Stand-in for the Flutter engine's io.flutter.plugin.common.BasicMessageChannel: a named channel
// over a BinaryMessenger that encodes and decodes its messages with a MessageCodec.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public final class BasicMessageChannel<T> {
    public interface Reply<T> {
        void reply(T reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    public void send(T message, final Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null
                : (BinaryMessenger.BinaryReply) reply -> callback.reply(codec.decodeMessage(reply)));
    }

    public void setMessageHandler(final MessageHandler<T> handler) {
        // Flutter's BasicMessageChannel catches a RuntimeException thrown by the handler, logs it
        // and replies null; this stub lets it propagate into the messenger unanswered.
        messenger.setMessageHandler(name, handler == null ? null
                : (BinaryMessenger.BinaryMessageHandler) (message, reply) ->
                        handler.onMessage(codec.decodeMessage(message),
                                r -> reply.reply(codec.encodeMessage(r))));
    }
}
