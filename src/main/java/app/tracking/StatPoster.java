/*
 * Moves tracking calls onto a dedicated background looper thread before they reach LogServer.
 * postWithSpm and postEvent each copy the caller's parameters into a new map on that thread, add
 * spm when it is given, and pass the result to LogServer.postLogs. The remaining helpers only fix
 * evac to "2001" or "2101" and call postWithSpm.
 */
package app.tracking;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.evnofen.aimusic.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class StatPoster {
    public static Handler handler;

    static {
        // The thread is started once, when the class is first loaded, and is never quit here, so
        // all posts share one looper and run in order.
        HandlerThread handlerThread = new HandlerThread("SoloStatThread", 5);
        handlerThread.start();
        handler = new StatHandler(handlerThread.getLooper());
    }

    public static void postWithSpm(final String evct, final String evac, final String spm, final Map<String, String> playAudioParams) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Any exception while building or posting is swallowed, so a failing event is lost
                // without a trace.
                try {
                    Map<String, String> params = new HashMap<>();
                    if (StringUtils2.isNotBlank(spm)) {
                        params.put("spm", spm);
                    }
                    if (playAudioParams != null) {
                        // Parameters are added after spm, so an spm key in playAudioParams
                        // replaces the spm argument; the caller's map itself is not changed.
                        params.putAll(playAudioParams);
                    }
                    LogServer.postLogs(evct, evac, params);
                } catch (Exception e) {

                }
            }
        });
    }

    public static void postEvent(final String evct, final String evac, final Map<String, String> playAudioParams) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    if (playAudioParams != null) {
                        params.putAll(playAudioParams);
                    }
                    LogServer.postLogs(evct, evac, params);
                } catch (Exception e) {
                }
            }
        });
    }

    public static Handler getHandler() {
        return handler;
    }

    public static class StatHandler extends Handler {
        public StatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Adds nothing to Handler's default handling; all work arrives as posted runnables.
            super.handleMessage(msg);
        }
    }

    public static void postStat2101(String evct, String spm, Map<String, String> playAudioParams) {
        postWithSpm(evct, "2101", spm, playAudioParams);
    }

    public static void post(String evct, String spm, Map<String, String> playAudioParams) {
        postStat2001(evct, spm, playAudioParams);
    }

    public static void postExposure(String evct, String spm, Map<String, String> playAudioParams) {
        postStat2001(evct, spm, playAudioParams);
    }

    public static void postClick(String evct, String spm, Map<String, String> playAudioParams) {
        postStat2101(evct, spm, playAudioParams);
    }

    public static final void postStat2001(String evct, String spm, Map<String, String> playAudioParams) {
        postWithSpm(evct, "2001", spm, playAudioParams);
    }

}
