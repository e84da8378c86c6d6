package com.google.imp.splitengine.extensions;

/** Adapts a {@link RequestCallback} to the platform request callback interface. */
public final class RequestCallbackWrapper implements com.android.extensions.xr.splitengine.RequestCallback {
  public final RequestCallback requestCallback;

  /**
   * Stores the callback exactly as given; a null callback is not rejected here.
   */
  public RequestCallbackWrapper(RequestCallback callback) {
    this.requestCallback = callback;
  }
}
