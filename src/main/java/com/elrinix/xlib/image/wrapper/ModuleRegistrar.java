package com.elrinix.xlib.image.wrapper;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Brings up Glide (with its registered modules) for the app context.
 */
public class ModuleRegistrar {

    public void register(Context context) {
        Glide.get(context);
    }
}
