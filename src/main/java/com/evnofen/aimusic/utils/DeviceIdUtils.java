/*
 * Supplies a device identifier, using the value in the data store first. Otherwise, once the user
 * agreement flag is set, it asks UTDevice for one under a class-wide lock, fires the registered
 * callbacks, and uses a random id when UTDevice returns nothing. The first non-empty id is written
 * back to the store at most once per process and mirrored in cachedUtdid. When no id can be had,
 * an APM event records whether the agreement was given. getEncryptedUtdid wraps the same id in
 * AES, Base64 and TextCipher.
 */
package com.evnofen.aimusic.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import app.network.CryptoUtils;
import app.util.CollectionUtils;
import com.evnofen.aimusic.apm.ApmEventNames;
import com.evnofen.aimusic.apm.ApmReporter;
import com.ut.device.UTDevice;
import cipher.TextCipher;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceIdUtils {

    public static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Listeners run once, inside the lock, on the thread that first fetches from UTDevice, and the
     * list is then cleared.
     */
    public static CopyOnWriteArrayList<UtdidCallback> callbacks = new CopyOnWriteArrayList<>();

    public static boolean utdidReady = false;
    /**
     * Cleared after the first write so that saveUtdid stores at most once per process.
     */
    public static boolean pendingSave = true;
    public static String cachedUtdid = "";

    public interface UtdidCallback {
        void onReady();
    }


    public static void saveUtdid(String utdid) {
        if (pendingSave && StringUtils.isEmpty(loadCachedUtdid())) {
            DatastoreHelper.Companion.getInstance().saveString(DataStoreEnum.APP_UTDID_CACHE, utdid, false);
            pendingSave = false;
        }
    }

    /**
     * 18 random bytes encode to exactly 24 Base64 characters, since 18 is a multiple of 3 and no
     * padding is needed.
     */
    public static String generateRandomId() {
        byte[] randomBytes = new byte[18];
        secureRandom.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String loadCachedUtdid() {
            return DatastoreHelper.Companion.getInstance().getStringByJava(DataStoreEnum.APP_UTDID_CACHE, false);
    }

    public static String getUtdid(Context context) {
        String utdid = loadCachedUtdid();

        if (StringUtils.isEmpty(utdid)) {
            // 读取线程信息，结果未使用
            Looper.getMainLooper().getThread();
            Thread.currentThread();
            // Without this agreement UTDevice is never called, utdid stays empty, and the failure
            // report below is sent.
            boolean agreedUserAgreement = DatastoreHelper.Companion.getInstance().getBooleanByJava(DataStoreEnum.AGREE_USER_AGREEMENT, false, false);
            String fallbackUtdid = "";
            if (agreedUserAgreement) {
                synchronized (DeviceIdUtils.class) {
                    utdid = UTDevice.getUtdid(context);
                    utdidReady = true;
                    if (!CollectionUtils.isCollectionEmpty(callbacks)) {
                        for (UtdidCallback callback : callbacks) {
                            callback.onReady();
                        }
                    }
                    callbacks.clear();

                    // A random id replaces an empty UTDevice result and is saved, so it persists for
                    // later launches. Callers that come before the save lands share the first one.
                    if (StringUtils.isEmpty(utdid)) {
                        utdid = StringUtils.isEmpty(cachedUtdid) ? generateRandomId() : cachedUtdid;
                        fallbackUtdid = utdid;
                        cachedUtdid = utdid;
                    }
                }
            }

            if (StringUtils.isNotEmpty(utdid)) {
                saveUtdid(utdid);
            } else {
                Map formMap = new HashMap();
                formMap.put("isCheckPrivate", "" + agreedUserAgreement);
                formMap.put("fallbackUtdid", fallbackUtdid);
                ApmReporter.Companion.report(ApmEventNames.Companion.getUtdidGetError(), "utdid isEmpty", formMap);
            }
        }

        if (!StringUtils.isEmpty(utdid) && !utdid.equals(cachedUtdid)) {
            cachedUtdid = utdid;
        }

        return utdid;
    }

    /**
     * Any exception from encryption or encoding is printed and turns into a null result, so
     * callers must handle null.
     */
    public static String getEncryptedUtdid(Context context) {
        String utdid = getUtdid(context);
        try {
            byte[] bytes = CryptoUtils.encryptAes(utdid.getBytes(Charset.forName("UTF-8")));
            String encryptUtdid = Base64.encodeToString(bytes, Base64.NO_WRAP);
            return TextCipher.encrypt(encryptUtdid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
