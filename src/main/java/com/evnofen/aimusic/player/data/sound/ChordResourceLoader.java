/*
 * Makes chord sound packs available on local storage under chordsDir, with one directory per
 * instrument/category/playStyle and an extra _id suffix for each secondary resource slot.
 * loadResource and loadAll fetch packs through downloadResource, which unpacks either from app
 * assets or from a local path through FileAndZipUtils. isCached treats a directory as ready only
 * when a fixed-named marker file exists inside it. buildChordKey and buildMidiPath produce the
 * relative keys that resolvePath turns into .mp3 file paths. loadMidiAsync runs the fetch on a new
 * thread and reports the result through ResourceCallback.
 */
package com.evnofen.aimusic.player.data.sound;

import android.content.Context;
import android.os.SystemClock;

import app.chord.ChordLoader;
import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;
import com.evnofen.aimusic.player.config.pojo.ResInfo;
import com.evnofen.aimusic.utils.FileAndZipUtils;
import app.util.IoUtils;
import com.evnofen.aimusic.utils.StringUtils;

import java.io.File;
import java.io.InputStream;

public class ChordResourceLoader implements ChordResourceSource {

    public static final Object lock = new Object();
    /**
     * Root of all unpacked packs, under the app's internal files directory; every cache check,
     * unpack target and resolved path below starts here.
     */
    public static final String chordsDir = AppManager.getContext().getFilesDir().getAbsolutePath() + "/chords";

    @Override
    public void loadResource(final Context context, final ChordPlayInfo chordInfo, ResInfo resInfo) {
        // A missing or main resInfo uses the pack's own resPath with no slot suffix; a secondary
        // one gets its URL from getResPath and uses its id as the directory suffix. A null path or
        // URL fetches nothing.
        if (resInfo == null || resInfo.isMain) {
            if (chordInfo.resPath != null) {
                downloadResource(context, chordInfo, null, chordInfo.resPath);
            }
        } else {
            String url = chordInfo.getResPath(resInfo.resUrl);
            if (url != null) {
                downloadResource(context, chordInfo, resInfo.id, url);
            }
        }
    }

    @Override
    public String resolvePath(String path) {
        // Example: the key piano/pop/arp/C resolves to chordsDir/piano/pop/arp/C.mp3.
        return chordsDir + "/" + path + ".mp3";
    }

    @Override
    public boolean isResourceReady(final ChordPlayInfo chordInfo, ResInfo resInfo) {
        if (resInfo == null || resInfo.isMain) {
            return isCached(chordInfo, null);
        } else {
            return isCached(chordInfo, resInfo.id);
        }
    }

    @Override
    public void loadAll(Context context, ChordPlayInfo chordInfo) {
        // In multi-resource concert mode every listed slot is fetched; otherwise only the main
        // pack is fetched.
        if (chordInfo.useConcertMultiRes()) {
            for (ResInfo resInfo : chordInfo.resInfoList) {
                loadResource(context, chordInfo, resInfo);
            }
        } else {
            loadResource(context, chordInfo, null);
        }
    }

    @Override
    public boolean isAllReady(final ChordPlayInfo chordInfo) {
        if (chordInfo.useConcertMultiRes()) {
            // Starts true, so an empty resInfoList counts as ready; the loop stops at the first
            // slot whose directory or marker is missing.
            boolean ready = true;
            for (ResInfo resInfo : chordInfo.resInfoList) {
                if (resInfo.isMain) {
                    ready = isCached(chordInfo, null);
                } else {
                    ready = isCached(chordInfo, resInfo.id);
                }

                if (!ready) {
                    break;
                }
            }

            return ready;
        } else {
            return isCached(chordInfo, null);
        }
    }

    @Override
    public String buildChordKey(ChordPlayInfo info) {
        if (info == null) {
            return "";
        }

        // Uses the same instruments/category/playStyle triple that isCached and downloadResource
        // use for directory names, so keys built here line up with the unpacked folders.
        return info.instruments + "/" + info.category + "/" + info.playStyle;
    }

    @Override
    public String buildMidiPath(String chordKey, String midi, String special) {

        // This rhythm clip keeps its own path, ignoring both the chord key and the special suffix.
        if ("rhythm/rhy_g".equals(midi)) {
            return midi;
        }
        String path;

        if (!StringUtils.isEmpty(special)) {
            // Example: key piano/pop/arp, special v2 and midi C give piano/pop/arp_v2/C; without
            // special the result is piano/pop/arp/C.
            path = chordKey + "_" + special + "/" + midi;
        } else {
            path = chordKey + "/" + midi;
        }

        return path;
    }

    @Override
    public void loadMidiAsync(final Context context, final ChordPlayInfo info, final ResourceCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ready = isAllReady(info);
                // Runs loadAll synchronously on this thread and then rechecks readiness from disk,
                // so the callback runs on the loadMidiData thread rather than on the caller's
                // thread.
                loadAll(context, info);
                ready = isAllReady(info);

                if (callback != null) {
                    if (ready) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                }
            }
        }, "loadMidiData").start();
    }

    /**
     * Builds the same directory path as downloadResource, appending _slot when the slot is
     * non-empty. Ready means the directory exists and holds the marker file, so a directory
     * without the marker counts as missing.
     */
    public final boolean isCached(ChordPlayInfo info, String slot) {
        StringBuilder sb = new StringBuilder();
        sb.append(info.instruments);
        sb.append("/");
        sb.append(info.category);
        sb.append("/");
        sb.append(info.playStyle);
        if (StringUtils.isNotEmpty(slot)) {
            sb.append("_").append(slot);
        }

        File file = new File(chordsDir + "/" + sb.toString());
        return file.exists() && new File(chordsDir + "/" + sb.toString(), ".7D7F72F8A81214A0D25800C3064EC336").exists();
    }

    public final boolean downloadResource(Context context, ChordPlayInfo info, String resSlot, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(info.instruments);
        sb.append("/");
        sb.append(info.category);
        sb.append("/");
        sb.append(info.playStyle);

        if (StringUtils.isNotEmpty(resSlot)) {
            sb.append("_").append(resSlot);
        }

        String path = chordsDir + "/" + sb.toString();
        File dataFileOrDir = new File(path);

        boolean success = true;
        // Unpacking is skipped when the path is already a plain file or a directory holding the
        // marker, and success then stays true. A plain file passes this check but does not pass
        // isCached.
        if (!dataFileOrDir.isFile() && !(dataFileOrDir.isDirectory() &&
                new File(dataFileOrDir, ".7D7F72F8A81214A0D25800C3064EC336").exists())) {
            if (url.startsWith("assets://")) {
                long start = SystemClock.elapsedRealtime();

                String assetFileName = url.substring("assets://".length());
                success = FileAndZipUtils.unzipFromAssets(context, assetFileName, path, true,
                        ChordLoader.getInstance().getResVersion());

                long fileSize = 0;
                InputStream inputStream = null;
                try {
                    // Reopens the asset only to read available() as the reported size. A failure
                    // to open it marks the whole load as failed, even if the unpack succeeded.
                    inputStream = context.getAssets().open(assetFileName);
                    fileSize = inputStream.available();
                } catch (Throwable e) {
                    success = false;
                } finally {
                    IoUtils.closeQuietly(inputStream);
                }
                long spanTime = SystemClock.elapsedRealtime() - start;

                reportLoad(success, info.playStyle, spanTime, fileSize,
                        getAssetDirFileCount(path));
            } else {
                long start = SystemClock.elapsedRealtime();
                // Non-asset sources go through the retrying unpack with a per-pack code from
                // ChordLoader; the measured time excludes the size lookup below.
                success = FileAndZipUtils.unzipFileWithRetry(url, path, true, true, ChordLoader.getInstance().getUnzipCode(info));
                long spanTime = SystemClock.elapsedRealtime() - start;

                long contentSize = 0;
                try {
                    // The URL is read as a local file path to get its size; File.length gives 0
                    // when the file does not exist.
                    File file = new File(url);
                    contentSize = file.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                reportLoad(success, info.playStyle, spanTime, contentSize,
                        getAssetDirFileCount(path));
            }
        }
        return success;
    }

    private static int getAssetDirFileCount(String dirPath) {
        File dir = new File(dirPath);
        // A result of -1 means the directory is missing or could not be listed, which is distinct
        // from 0 for an empty directory.
        int result = -1;
        if (dir.exists()) {
            try {
                String[] names = dir.list();
                if (names != null) {
                    result = names.length;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static void reportLoad(boolean success, String playStyle, long loadDuration, long fileSize, int fileCount) {
    }
}
