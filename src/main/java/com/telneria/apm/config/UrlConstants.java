/*
 * Exposes the query-parameter prefix "size=" through a static getter.
 */
package com.telneria.apm.config;

public class UrlConstants {
    private static final String SIZE = "size=";

    public static String getSIZE() {
        return SIZE;
    }
}
