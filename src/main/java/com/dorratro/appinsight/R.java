package com.dorratro.appinsight;

/** Resource identifiers of this module. */
public final class R {
    private R() {}

    /** Color resources. */
    public static final class color {
        public static int black = 0x7f06002d;
        public static int purple_200 = 0x7f0603d9;
        public static int purple_500 = 0x7f0603da;
        public static int purple_700 = 0x7f0603db;
        public static int teal_200 = 0x7f060403;
        public static int teal_700 = 0x7f060404;
        public static int white = 0x7f06041b;

        private color() {}
    }

    /** Drawable resources. */
    public static final class drawable {
        public static int ic_launcher_background = 0x7f08017c;
        public static int ic_launcher_foreground = 0x7f08017d;

        private drawable() {}
    }

    /** Mipmap resources. */
    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0051;
        public static int ic_launcher_round = 0x7f0f0052;

        private mipmap() {}
    }

    /** String resources. */
    public static final class string {
        public static int app_name = 0x7f110091;

        private string() {}
    }

    /** Style resources. */
    public static final class style {
        public static int Theme_Apmandroidsdk = 0x7f12023a;

        private style() {}
    }
}
