/*
 * Compile-time build switches and mock-user strings. Being static final constants, they are
 * inlined into every class that reads them, so changing one needs those callers recompiled, and
 * code guarded by a false flag can be dropped at compile time.
 */
package com.evnofen.aimusic.base;

public class BuildFlags {
    public static final boolean IS_DEVELOP_VERSION = false;
    public static final boolean IS_TEST_VERSION = false;
    public static final boolean IS_ALPHA_VERSION = false;
    public static final boolean IS_LOG_ENABLE = false;
    public static final boolean ENABLE_MOCK_RELEASE_USER = false;
    public static final boolean ENABLE_GENERATE_ROOM_LOG = false;
    public static final boolean ENABLE_CI_TEST = false;
    public static final boolean ENABLE_CAPTURE_PACKET = true;
    public static final boolean ENABLE_UPLOAD_AGORA_PCM_DATA = false;
    public static final String MOCK_RELEASE_USER_ST = "";
    public static final String MOCK_RELEASE_USER_ID = "";

    public static final boolean ENABLE_SHOW_HUAWEI_SPLASH = false;
    public static final boolean IS_GRAY_VERSION = false;

    public static int getDefaultLevel() {
        return 4;
    }

}
