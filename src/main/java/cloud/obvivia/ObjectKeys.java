/*
 * Builds storage object keys under a release or test prefix chosen by AppEnv. Keys for files are
 * based on the MD5 of the file's contents. If hashing fails, the key is built instead from the
 * date, the account's ucid and a random suffix.
 */
package cloud.obvivia;

import com.evnofen.aimusic.account.AccountManager;
import com.evnofen.aimusic.base.AppEnv;
import com.evnofen.aimusic.utils.FileAndZipUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ObjectKeys {
    public static String buildObjectName(String type, String ext) {
        // Six digits for year, month and day, formatted in the default time zone.
        String date = new SimpleDateFormat("yyMMdd").format(new Date());
        // A UUID string has 36 characters, so substring(24) keeps its last 12 hex characters.
        String vid = UUID.randomUUID().toString().substring(24);
        return (AppEnv.isRelease() ? "tpy_product/" : "tpy_test/")
                + type
                + date + "_"
                + AccountManager.INSTANCE.getUcid() + "_"
                + vid
                + ext;
    }

    public static String buildFileObjectName(String filePath, String type, String ext) {
        String md5Str;
        try {
            File file = new File(filePath);
            // The same contents always give the same key, so uploading identical files again
            // targets the same object.
            md5Str = FileAndZipUtils.computeMd5(file, 0L);
            return (AppEnv.isRelease() ? "tpy_product/" : "tpy_test/") + type + md5Str + ext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when hashing or key building throws.
        return ObjectKeys.buildObjectName(type, ext);
    }
}
