package com.elrinix.xlib.network.http;

/**
 * Stand-in for the in-house HTTP library's DNS mode switch (the library is not available). It keeps
 * the chosen mode; the app's OkHttp client resolves names with the system resolver either way.
 */
public class DnsMode {

    public enum Mode { SYSTEM, HTTP_DNS, BOTH }

    private static volatile Mode mode = Mode.SYSTEM;

    public static void setMode(Mode newMode) {
        mode = newMode;
    }
}
