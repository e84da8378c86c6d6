package com.google.imp.splitengine.extensions;

/** Adapts a {@link MessageGroupCallback} to the platform message group callback interface. */
public final class MessageGroupCallbackWrapper implements com.android.extensions.xr.splitengine.MessageGroupCallback {
  public final MessageGroupCallback messageGroupCallback;

  /**
   * Keeps the callback exactly as given; a null callback is accepted without any check.
   */
  public MessageGroupCallbackWrapper(MessageGroupCallback callback) {
    this.messageGroupCallback = callback;
  }
}
