package com.elrinix.triton.player;

/**
 * The engine could not create a play task for the PCM data.
 */
public class CreatePlayTaskException extends Exception {

    public CreatePlayTaskException(String message) {
        super(message);
    }
}
