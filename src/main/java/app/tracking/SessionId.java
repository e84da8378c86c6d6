/*
 * Supplies ids for tracking: sessionId is made once per class load, and randomId returns a fresh
 * UUID on each call.
 */
package app.tracking;

import java.util.UUID;

public class SessionId {

    public static String sessionId = UUID.randomUUID().toString();

    public static String randomId() {
        return UUID.randomUUID().toString();
    }

    public static String getSessionId() {
        return sessionId;
    }
}
