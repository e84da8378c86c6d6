/*
 * Resolves the running environment mode as a string and offers one check for each named mode;
 * every check calls getEnvMode again, so a changed stored value takes effect on the next call.
 */
package com.evnofen.aimusic.base;

import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;

public class AppEnv {
    public static String getEnvMode() {
        String env;
        // Above level 2 the stored setting is ignored and release is forced; otherwise a missing
        // or empty stored value falls back to develop.
        if (BuildFlags.getDefaultLevel() > 2) {
            env = "release";
        } else {
            env = DatastoreHelper.Companion.getInstance().getStringByJava(DataStoreEnum.ENV_MODE, null);
            if (env == null || env.isEmpty()) {
                env = "develop";
            }
        }
        return env;
    }

    public static boolean isDebugBuild() {
        return isDevelop() || isHwDevelop();
    }

    public static boolean isDevelop() {
        return getEnvMode().equals("develop");
    }

    public static boolean isGray() {
        return getEnvMode().equals("gray");
    }

    public static boolean isHwDevelop() {
        return getEnvMode().equals("hw_develop");
    }

    public static boolean isRelease() {
        return getEnvMode().equals("release");
    }
}
