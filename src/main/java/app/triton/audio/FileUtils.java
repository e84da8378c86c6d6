/*
 * Reports a file's size in bytes by opening it and reading the stream's available count, returning
 * 0 for an empty path, a missing file or any failure.
 */
package app.triton.audio;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File f = new File(path);
        long ret = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // available() returns an int, so the result is capped at Integer.MAX_VALUE.
                ret = fis.available();
            } catch (Exception e) {
                // Any failure leaves ret at 0.
                e.printStackTrace();
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }
}
