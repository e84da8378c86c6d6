package com.elrinix.triton.engine.stream;

/**
 * An output or input stream could not be opened.
 */
public class CreateOboeStreamException extends Exception {

    public CreateOboeStreamException(String message) {
        super(message);
    }

    public CreateOboeStreamException(Throwable cause) {
        super(cause);
    }
}
