// Stand-in for DoKit (io.github.didi.dokit:dokitx): the in-app debug overlay. Its resources need a
// library that isn't served, and the app starts it only at debug levels 0-1 (it runs at level 4),
// so this plain stand-in installs and shows nothing.
package com.didichuxing.doraemonkit;

import android.app.Application;

public final class DoKit {

    public static final String TAG = "DoKit";

    private DoKit() {
    }

    public static void show() {
    }

    public static void hide() {
    }

    public static final class Builder {

        public Builder(Application app) {
        }

        public Builder disableUpload() {
            return this;
        }

        public void build() {
        }
    }
}
