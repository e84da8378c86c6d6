/*
 * Loads chord data and the resource zips it needs, coordinating DataLoader's cache with
 * ChordDownloader. loadChord hands work to loadChordInternal, which either switches to or
 * asynchronously loads a cached chord through a ChordLoadCallback, or first calls fetchChord to
 * download what is missing. fetchChord collects each uncached resource and calls loadResource for
 * it. loadResource downloads into getResDir through downloadChordResourceZip and records the file
 * location with saveResPath. The lazily created singleton holds currentChord, resVersion and
 * resDir as shared state, and download outcomes are reposted through MainThreadRunner.
 */
package app.chord;

import android.text.TextUtils;

import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;
import com.evnofen.aimusic.player.config.pojo.ResInfo;
import com.evnofen.aimusic.player.data.DataLoader;

import app.util.CollectionUtils;

import logging.Logger;

import threading.MainThreadRunner;

import com.evnofen.aimusic.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChordLoader {

    public static ChordLoader instance;

    public static ChordLoader getInstance() {
        if (instance == null) {
            instance = new ChordLoader();
        }
        return instance;
    }

    public static final int SCENE_CONCERT = 2;
    public static final int SCENE_CHORD = 1;
    public static final int SCENE_ALL = 0;

    public void downloadChordResourceZip(final String downloadUrl, final ChordPlayInfo chordPlayInfo,
                                         final ResInfo resInfo, final ChordDownloader.DownloadCallback downloadCallback) {
        // A missing URL or chord fails synchronously on the caller's thread. Every other outcome
        // is delivered through MainThreadRunner.post.
        if (StringUtils.isEmpty(downloadUrl) || chordPlayInfo == null) {
            if (downloadCallback != null) {
                downloadCallback.onDownloadFailed(downloadUrl, chordPlayInfo);
            }
            return;
        }

        final String zipPath = getZipPath(chordPlayInfo, resInfo);

        Logger.info("ChordConfig", "downloadChordResourceZip:" + zipPath + ", downloadUrl:" + downloadUrl);

        // If DataLoader's pending chord equals this chord and the request is for the main zip,
        // nothing is downloaded and success is reported with the computed zipPath. Non-main
        // resources always download.
        if (isMainResourceReady(chordPlayInfo) && (resInfo == null || resInfo.isMain)) {
            MainThreadRunner.post(1, new Runnable() {
                @Override
                public void run() {
                    if (downloadCallback != null) {
                        downloadCallback.onDownloaded(downloadUrl, zipPath, chordPlayInfo);
                    }
                }
            });
        } else {
            // Both outcomes are logged and then reposted, so downloadCallback is always delivered
            // through MainThreadRunner.
            ChordDownloader.getInstance().download(downloadUrl, zipPath, chordPlayInfo, new ChordDownloader.DownloadCallback() {
                @Override
                public void onDownloaded(final String resultUrl, final String resultZipPath, final ChordPlayInfo resultInfo) {
                    Logger.info("ChordConfig", "downloadChordResourceZip onCompleted:downloadUrl:" + downloadUrl);
                    MainThreadRunner.post(1, new Runnable() {
                        @Override
                        public void run() {
                            if (downloadCallback != null) {
                                downloadCallback.onDownloaded(resultUrl, resultZipPath, resultInfo);
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(final String resultUrl, final ChordPlayInfo resultInfo) {
                    Logger.error("ChordConfig", "downloadChordResourceZip onError:downloadUrl:" + downloadUrl);
                    MainThreadRunner.post(1, new Runnable() {
                        @Override
                        public void run() {
                            if (downloadCallback != null) {
                                downloadCallback.onDownloadFailed(resultUrl, resultInfo);
                            }
                        }
                    });
                }
            });
        }
    }

    public final void loadResource(final ChordPlayInfo chordPlayInfo, final ResInfo resInfo, final ChordResourceListener listener) {
        // A non-main ResInfo uses its own resUrl. A null or main ResInfo uses the chord's
        // downloadUrl, so chordPlayInfo must not be null in that case.
        String downloadUrl = resInfo != null && !resInfo.isMain ?
                resInfo.resUrl : chordPlayInfo.downloadUrl;
        // onResourceStart fires only when a download is needed. A resource that is already cached
        // goes straight to onResourceReady.
        if (!isResourceReady(chordPlayInfo, resInfo)) {
            if (listener != null) {
                listener.onResourceStart(downloadUrl, chordPlayInfo);
            }
            downloadChordResourceZip(downloadUrl, chordPlayInfo, resInfo, new ChordDownloader.DownloadCallback() {
                @Override
                public void onDownloaded(String downloadUrl, String zipPath, ChordPlayInfo chordPlayInfo) {
                    // The path is saved before the listener is told, so it is already recorded
                    // when onResourceReady runs.
                    saveResPath(zipPath, chordPlayInfo, resInfo);

                    if (listener != null) {
                        listener.onResourceReady(downloadUrl, chordPlayInfo);
                    }
                }

                @Override
                public void onDownloadFailed(String downloadUrl, ChordPlayInfo chordPlayInfo) {
                    if (listener != null) {
                        listener.onResourceError(downloadUrl, chordPlayInfo);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onResourceReady(downloadUrl, chordPlayInfo);
            }
        }
    }

    public final boolean isSameChord(ChordPlayInfo info, ChordPlayInfo other) {
        // Returns false whenever either side is null, before equals is called.
        return info != null && other != null && info.equals(other);
    }

    public ChordPlayInfo currentChord;

    public String getResVersion() {
        return resVersion == null ? "" : resVersion;
    }

    public String resVersion;

    public String resDir;

    /**
     * Built once from the app's files directory. The trailing slash lets getZipPath append a file
     * name directly.
     */
    public final String getResDir() {
        if (resDir == null) {
            resDir = AppManager.getContext().getFilesDir().getAbsolutePath() + "/chang/chord/";
        }

        return resDir;
    }

    public synchronized ChordPlayInfo getOrCreateCurrentChord() {
        if (currentChord == null) {
            currentChord = ChordPlayInfo.create();
        }

        return currentChord;
    }

    public String getUnzipCode(ChordPlayInfo chordPlayInfo) {
        String unzipCode = chordPlayInfo != null ? chordPlayInfo.resUnzipCode : "";
        if (TextUtils.isEmpty(unzipCode) && chordPlayInfo != null
                && chordPlayInfo.resPath != null && chordPlayInfo.resPath.startsWith("assets://")) {
            unzipCode = resVersion;
        }
        return StringUtils.nullToEmpty(unzipCode);
    }

    public final String getZipPath(ChordPlayInfo chordPlayInfo, ResInfo resInfo) {
        // For example, instruments A, category B and playStyle C give "A_B_C.zip" for a main or
        // null ResInfo. A non-main ResInfo with id 3 gives "A_B_C_3.zip".
        String zipName = chordPlayInfo.instruments + "_" + chordPlayInfo.category +
                "_" + chordPlayInfo.playStyle;
        if (resInfo != null && !resInfo.isMain) {
            zipName += "_" + resInfo.id;
        }
        zipName += ".zip";

        return getResDir() + zipName;
    }

    public boolean isResourceReady(ChordPlayInfo chordPlayInfo, ResInfo resInfo) {
        return DataLoader.getInstance().isResCached(chordPlayInfo, resInfo);
    }

    /**
     * Here "ready" means DataLoader's pending chord is the same chord; no file on disk is checked.
     */
    public final boolean isMainResourceReady(ChordPlayInfo chordPlayInfo) {
        ChordPlayInfo pendingInfo = DataLoader.getInstance().getPendingInfo();
        return isSameChord(chordPlayInfo, pendingInfo);
    }

    public final List<Object> observers = new ArrayList<>(1);

    /**
     * resVersion stays null until the started thread finishes its 3000 ms sleep, so getResVersion
     * returns "" before that. An interrupt during the sleep is rethrown on that thread as a
     * RuntimeException.
     */
    public void initResVersion(boolean isBackground) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                resVersion = "cy_20191218";
            }
        });
        thread.start();
    }

    public final void loadChordInternal(final ChordPlayInfo info, final List<String> preloadResPaths, final boolean setCurrent,
                                        final ChordPlayListener listener) {
        // A null chord is reported through onError with null.
        if (info == null) {
            if (listener != null) {
                listener.onError(info);
            }
            return;
        }

        boolean isCached = DataLoader.getInstance().isCached(info);
        // The cache is checked again after playChord, so a chord that this call caches takes the
        // direct path below.
        if (!isCached) {
            DataLoader.getInstance().playChord(info);
            isCached = DataLoader.getInstance().isCached(info);
        }

        final ChordLoadCallback callback = new ChordLoadCallback(this, info,
                preloadResPaths, setCurrent, listener);

        if (isCached) {
            // Switching makes the chord current and records it in currentChord. Otherwise it is
            // only loaded, and currentChord is left unchanged.
            if (setCurrent) {
                DataLoader.getInstance().switchChord(info, callback);
                currentChord = info;
            } else {
                DataLoader.getInstance().loadChordAsync(info, callback);
            }
        } else {
            if (setCurrent) {
                // currentChord is set before fetching so that onLoaded can check the chord is
                // still current. If another current-setting load replaces it in the meantime, this
                // chord is loaded asynchronously rather than switched to.
                currentChord = info;
            }
            fetchChord(info, new ChordPlayAdapter() {
                @Override
                public void onError(ChordPlayInfo currentChord) {
                    if (listener != null) {
                        listener.onError(currentChord);
                    }
                }

                @Override
                public void onLoaded(ChordPlayInfo audioInfo) {
                    if (listener != null) {
                        listener.onLoaded(audioInfo);
                    }

                    if (setCurrent && isSameChord(currentChord, audioInfo)) {
                        DataLoader.getInstance().switchChord(audioInfo, callback);
                    } else {
                        DataLoader.getInstance().loadChordAsync(audioInfo, callback);
                    }
                }
            });
        }
    }

    public void loadChord(final ChordPlayInfo info, final List<String> preloadResPaths,
                          final boolean setCurrent, final ChordPlayListener listener) {

        // onStart fires synchronously only for non-null requests that set the current chord. The
        // load itself runs inside MainThreadRunner.execute.
        if (setCurrent && listener != null && info != null) {
            listener.onStart(info);
        }

        MainThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                loadChordInternal(info, preloadResPaths, setCurrent, listener);
            }
        }, null, -2);

    }

    public final void fetchChord(ChordPlayInfo chordPlayInfo, final ChordPlayListener listener) {
        // onStart fires first even for a null chord, and a null chord is then reported through
        // onLoaded, not onError.
        if (listener != null) {
            listener.onStart(chordPlayInfo);
        }

        if (chordPlayInfo == null) {
            if (listener != null) {
                listener.onLoaded(chordPlayInfo);
            }
            return;
        }

        boolean isCached = DataLoader.getInstance().isCached(chordPlayInfo);
        if (!isCached) {
            DataLoader.getInstance().playChord(chordPlayInfo);
        }

        // The decision uses the cache state from before playChord was called.
        if (isCached) {
            if (listener != null) {
                listener.onLoaded(chordPlayInfo);
            }
        } else {
            if (chordPlayInfo.useConcertMultiRes()) {
                final HashMap<String, ResInfo> lackResInfo = new HashMap<>();
                for (ResInfo info : chordPlayInfo.resInfoList) {
                    if (!DataLoader.getInstance().isResCached(chordPlayInfo, info)) {
                        // The main resource is keyed by the chord's downloadUrl with a null
                        // ResInfo, so loadResource treats it as the main zip.
                        if (info.isMain) {
                            lackResInfo.put(chordPlayInfo.downloadUrl, null);
                        } else {
                            lackResInfo.put(info.resUrl, info);
                        }
                    }
                }

                if (!CollectionUtils.isMapEmpty(lackResInfo)) {
                    final ChordResourceListener multiListener = new ChordResourceListener() {
                        // Ensures onError is delivered at most once, however many resource
                        // downloads fail.
                        public boolean notified = false;

                        @Override
                        public void onResourceStart(String resUrl, ChordPlayInfo info) {

                        }

                        @Override
                        public void onResourceError(String resUrl, ChordPlayInfo info) {
                            // Only URLs that are still in the missing map count as failures.
                            if (lackResInfo.containsKey(resUrl)) {
                                if (!notified && listener != null) {
                                    listener.onError(info);
                                }
                                notified = true;
                            }
                        }

                        @Override
                        public void onResourceReady(String resUrl, ChordPlayInfo info) {
                            // onLoaded fires once the map empties. For example, with two missing
                            // URLs, the first ready call leaves one entry and the second removes
                            // the last entry and reports onLoaded.
                            lackResInfo.remove(resUrl);
                            if (CollectionUtils.isMapEmpty(lackResInfo)) {
                                if (listener != null) {
                                    listener.onLoaded(info);
                                }
                            }
                        }
                    };

                    CollectionUtils.forEachEntry(lackResInfo, new CollectionUtils.EntryConsumer<String, ResInfo>() {
                        @Override
                        public void accept(String key, ResInfo resInfo) {
                            loadResource(chordPlayInfo, resInfo, multiListener);
                        }
                    });
                } else {
                    // Every resource is already cached, so the chord counts as loaded without any
                    // download.
                    if (listener != null) {
                        listener.onLoaded(chordPlayInfo);
                    }
                }
            } else if (StringUtils.isNotEmpty(chordPlayInfo.downloadUrl)) {
                // A single-zip chord downloads only its main zip through loadResource.
                loadResource(chordPlayInfo, null, new ChordResourceListener() {
                    @Override
                    public void onResourceStart(String downloadUrl, ChordPlayInfo chordPlayInfo) {

                    }

                    @Override
                    public void onResourceError(String downloadUrl, ChordPlayInfo chordPlayInfo) {
                        if (listener != null) {
                            listener.onError(chordPlayInfo);
                        }
                    }

                    @Override
                    public void onResourceReady(String downloadUrl, ChordPlayInfo chordPlayInfo) {
                        if (listener != null) {
                            listener.onLoaded(chordPlayInfo);
                        }
                    }
                });
            } else {
                // Without multiple resources and without a downloadUrl, there is nothing to fetch,
                // so the request fails.
                if (listener != null) {
                    listener.onError(chordPlayInfo);
                }
            }
        }
    }

    public final synchronized void saveResPath(String zipPath, ChordPlayInfo chordPlayInfo, ResInfo resInfo) {
        // A null or main ResInfo updates the chord's main resPath.
        if ((resInfo == null || resInfo.isMain)) {
            chordPlayInfo.resPath = zipPath;
        }
        // Any ResInfo with a non-empty resUrl also has its path stored under that URL. DataLoader
        // is then notified in every case.
        if (resInfo != null && StringUtils.isNotEmpty(resInfo.resUrl)) {
            chordPlayInfo.putResPath(resInfo.resUrl, zipPath);
        }
        DataLoader.getInstance().downloadResInfo(chordPlayInfo, resInfo);
    }
}
