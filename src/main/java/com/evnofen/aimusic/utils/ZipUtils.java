/*
 * Extracts every file entry of a zip archive into a target directory and returns the absolute
 * paths written. unzipFile does the work on the caller's thread. unzipAsync queues it on a single
 * background thread, so jobs run one at a time in order, and posts the outcome to the main thread
 * through a Handler bound to the main looper.
 */
package com.evnofen.aimusic.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface UnzipCallback {
        void onSuccess(String file, List<String> files);

        void onError(Exception error);
    }

    /**
     * Copies in 8192-byte chunks until end of stream and returns the byte count: 20000 bytes take
     * writes of 8192, 8192 and 3616. Neither stream is closed here.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = getBuffer();
        long count = 0L;

        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }

    public static void extractEntry(ZipFile file, ZipEntry entry, File destination, boolean overWrite, List<String> unCompressedFiles) throws IOException {
        OutputStream output = null;
        InputStream inputStream = null;

        if (!entry.isDirectory()) {
            // Appending the separator to the prefix matters: for target /data/out, an entry
            // resolving to /data/out2/a would pass a bare prefix test but fails this one.
            File unCompressedFile = new File(destination, entry.getName());
            // Skip entries that would resolve outside the target directory
            if (!unCompressedFile.getCanonicalPath().startsWith(destination.getCanonicalPath() + File.separator)) {
                return;
            }
            // Registers the file for deletion when the VM exits normally.
            unCompressedFile.deleteOnExit();
            //noinspection ResultOfMethodCallIgnored
            unCompressedFile.getParentFile().mkdirs();
            unCompressedFile.createNewFile();
            inputStream = file.getInputStream(entry);

            // Opening without append truncates a file already present, so existing files are
            // overwritten.
            output = new FileOutputStream(unCompressedFile, false);
            unCompressedFiles.add(unCompressedFile.getAbsolutePath());
        }

        // Directory entries leave both streams null and end here; folders are only created as
        // parents of files.
        if (null == output || null == inputStream) {
            return;
        }
        // A partly written file is left in place when copying fails.
        try {
            copy(inputStream, output);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static byte[] getBuffer() {
        return new byte[8192];
    }

    public static void notifySuccess(UnzipCallback callback, String targetPath, List<String> unCompressedFiles) {
        callback.onSuccess(targetPath, unCompressedFiles);
    }

    public static void notifyFailure(UnzipCallback callback, Exception error) {
        callback.onError(error);
    }

    public static void unzipInternal(String filePath, String targetPath, UnzipCallback callback) {
        try {
            List<String> files = unzipFile(filePath, targetPath, false);

            if (callback != null) {
                // onSuccess gets the zip's own path as its first argument, not targetPath.
                mainHandler.post(() -> notifySuccess(callback, filePath, files));
            }
        } catch (Exception e) {
            if (callback != null) {
                mainHandler.post(() -> notifyFailure(callback, e));
            }
        }
    }

    public static void unzipAsync(String filePath, String targetPath, UnzipCallback callback) {
        executor.execute(() -> ZipUtils.unzipInternal(filePath, targetPath, callback));
    }

    public static List<String> unzipFile(String filePath, String targetPath, boolean overWrite) throws Exception {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }

        File targetDir = new File(targetPath);
        // An existing plain file at the target path is rejected; a missing directory is created
        // along with its parents.
        if (targetDir.exists() && targetDir.isFile()) {
            throw new RuntimeException("The target direction is a file!");
        } else if (!targetDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            targetDir.mkdirs();
        }

        ZipFile zipFile = new ZipFile(file);

        List<String> uncompressedFiles = new ArrayList<>();
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                extractEntry(zipFile, entry, targetDir, overWrite, uncompressedFiles);
            }
        } finally {
            // Closing in finally releases the archive even when an entry fails part way.
            zipFile.close();
        }
        return uncompressedFiles;
    }

}
