/*
 * Downloads chord resource zips through DownloadManager and reports each result to every caller
 * registered for the same URL. Each request first goes through toReplacementUrl, which swaps the
 * static host for the replacement host once replaceHostEnabled is set. A failed download from the
 * static host sets that flag, so later requests use the replacement host. Callers wait in
 * pendingListeners, keyed by the URL after replacement, until a success or error for that URL
 * reports to them and clears the entry. The host settings are static, and the pending maps live on
 * the single eager instance.
 */
package app.chord;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.download.DownloadManager;

import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;

import com.evnofen.aimusic.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChordDownloader {

    public static final ChordDownloader instance = new ChordDownloader();

    /**
     * 是否启用替换主域名
     */
    public static boolean replaceHostEnabled = false;

    /**
     * In the code here, onError is the only caller, and nothing turns the flag back off once it is
     * set.
     */
    public static void setReplaceHostEnabled(boolean enabled) {
        replaceHostEnabled = enabled;
    }

    public static String staticHost = "static.resource-host.example";

    public static String replacementHost = "mirror.resource-host.example";

    public static ChordDownloader getInstance() {
        return instance;
    }

    /**
     * Holds the (chord, callback) pairs waiting on each download URL, kept in the order the URLs
     * were first requested. A URL's entry is created on its first request, appended to on later
     * ones, and removed once its download reports.
     */
    public LinkedHashMap<String, CopyOnWriteArrayList<Pair<ChordPlayInfo, DownloadCallback>>> pendingListeners = new LinkedHashMap<>();
    /**
     * Cleared for a URL whenever that URL's download finishes, whether it succeeds or fails.
     */
    public HashMap<String, Long> pendingTimes = new HashMap<>();

    /**
     * Compares only the parsed host part of the URL. Any throwable raised while parsing is
     * swallowed, and the method then returns false.
     */
    public final boolean isStaticHost(String downloadUrl) {
        try {
            Uri uri = Uri.parse(downloadUrl);
            return TextUtils.equals(uri.getHost(), staticHost);
        } catch (Throwable ignore) {
        }
        return false;
    }

    public interface DownloadCallback {
        void onDownloaded(String downloadUrl, String zipPath, ChordPlayInfo chordPlayInfo);
        void onDownloadFailed(String downloadUrl, ChordPlayInfo chordPlayInfo);
    }

    /**
     * Forwards to downloadWithCallback with a null resCode.
     */
    public void download(String downloadUrl, final String zipPath, final ChordPlayInfo chordPlayInfo,
                         final DownloadCallback downloadCallback) {
        downloadWithCallback(downloadUrl, zipPath, chordPlayInfo, downloadCallback, null);
    }

    public void downloadWithCallback(String originUrl, final String zipPath, final ChordPlayInfo chordPlayInfo,
                                     DownloadCallback downloadCallback, String resCode) {
        // An empty or null URL returns at once, and the callback is never invoked.
        if (StringUtils.isEmpty(originUrl)) {
            return;
        }

        // Applied before registration, so listeners are stored under the URL that is actually
        // requested.
        final String downloadUrl = toReplacementUrl(originUrl);

        CopyOnWriteArrayList<Pair<ChordPlayInfo, DownloadCallback>> listeners = pendingListeners.get(downloadUrl);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // Appending to an existing list lets several callers share one URL. Each of them is
        // notified when the first completion for that URL arrives.
        listeners.add(Pair.create(chordPlayInfo, downloadCallback));
        pendingListeners.put(downloadUrl, listeners);

        // Every call starts a DownloadManager.download, including for a URL that already has
        // listeners pending.
        DownloadManager.download(downloadUrl, zipPath, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(String url, int progress, int total) {

            }

            @Override
            public void onSuccess(String url, String zipPath) {
                List<Pair<ChordPlayInfo, DownloadCallback>> listeners = pendingListeners.get(url);
                ChordPlayInfo info = null;
                if (listeners != null) {
                    for (Pair<ChordPlayInfo, DownloadCallback> item : listeners) {
                        if (item != null) {
                            DownloadCallback downloadCallback = item.second;
                            if (downloadCallback != null) {
                                downloadCallback.onDownloaded(url, zipPath, item.first);
                            }
                            if (info == null) {
                                info = item.first;
                            }
                        }
                    }
                    // Removed only after all callbacks have run. Each registered pair therefore
                    // gets one call, and any later completion for the same URL finds no list.
                    pendingListeners.remove(url);
                }
                if (pendingTimes.containsKey(url)) {
                    pendingTimes.remove(url);
                }
            }

            @Override
            public void onError(String url, String zipPath) {
                // Only sets the flag for future toReplacementUrl calls. The download that failed
                // is not retried here.
                if (isStaticHost(url)) {
                    ChordDownloader.setReplaceHostEnabled(true);
                }
                List<Pair<ChordPlayInfo, DownloadCallback>> listeners = pendingListeners.get(url);
                ChordPlayInfo info = null;
                if (listeners != null) {
                    for (Pair<ChordPlayInfo, DownloadCallback> item : listeners) {
                        if (item != null) {
                            DownloadCallback downloadCallback = item.second;
                            if (downloadCallback != null) {
                                downloadCallback.onDownloadFailed(url, item.first);
                            }
                            if (info == null) {
                                info = item.first;
                            }
                        }
                    }
                    pendingListeners.remove(url);
                }
                if (pendingTimes.containsKey(url)) {
                    pendingTimes.remove(url);
                }
            }
        });
    }

    public final String getReplacementHost() {
        return replacementHost;
    }

    public final String toReplacementUrl(String originalUrl) {
        if (replaceHostEnabled && isStaticHost(originalUrl)) {
            // Rewrites only when both the flag is on and the host matches, replacing the first
            // occurrence of staticHost in the URL.
            return originalUrl.replaceFirst(staticHost, getReplacementHost());
        }
        return originalUrl;
    }
}
