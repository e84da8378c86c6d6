/*
 * Describes a service maintenance notice. It carries dialog texts for the advance notice, the
 * maintenance itself and a forced app update, plus a time window, an info link, a minimum app
 * version and an APK download with its MD5. mockData builds a fully filled sample and returns it
 * as JSON through JsonUtils. toJson serializes a real instance the same way.
 */
package com.evnofen.aimusic.upgrade;

import android.text.format.DateUtils;

import androidx.annotation.Keep;
import json.JsonUtils;

@Keep
public class ServiceUpdateInfo {

    /**
     * Title and body text for one of the three notice dialogs.
     */
    @Keep
    public static class DialogInfo {
        public String title;
        public String description;
    }

    private static final int NOTIFY_HOUR = 2;

    public int preN = NOTIFY_HOUR;
    /**
     * Epoch milliseconds, as mockData fills it from System.currentTimeMillis.
     */
    public long updateTime;
    public DialogInfo appUpdate;
    public DialogInfo serviceUpdate;
    public DialogInfo preview;

    /**
     * Epoch milliseconds, like updateTime, and meant to come after it.
     */
    public long endTime;
    public String linkDescription;
    public String linkUrl;

    public String minVersion;

    public String updateUrl;
    public String updateMd5;

    /**
     * Returns the serialized JSON string rather than the object, so it can be fed to code that
     * parses notice JSON.
     */
    public static String mockData() {
        ServiceUpdateInfo info = new ServiceUpdateInfo();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.title = "\u670d\u52a1\u7ef4\u62a4\u9884\u544a";
        dialogInfo.description = "\u4e3a\u63d0\u4f9b\u66f4\u597d\u7684\u4f53\u9a8c\uff0c\u9884\u8ba19:30 - 18:30\u5347\u7ea7\u7ef4\u62a4\uff0c\u671f\u95f4app\u65e0\u6cd5\u4f7f\u7528\u3002\u5e26\u6765\u4e0d\u4fbf\u656c\u8bf7\u8c05\u89e3\uff0c\u8be6\u60c5\u8bf7\u89c1";
        info.preview = dialogInfo;
        dialogInfo = new DialogInfo();
        dialogInfo.title = "\u670d\u52a1\u5347\u7ea7\u4e2d";
        dialogInfo.description = "\u670d\u52a1\u5347\u7ea7\u4e2d\uff0c\u9884\u8ba1\u6301\u7eed\u65f6\u95f49:30-18:30\u3002\u5e26\u6765\u4e0d\u4fbf\u656c\u8bf7\u8c05\u89e3\uff0c\u8be6\u60c5\u8bf7\u89c1";
        info.serviceUpdate = dialogInfo;
        dialogInfo = new DialogInfo();
        dialogInfo.title = "\u670d\u52a1\u7ef4\u62a4";
        dialogInfo.description = "\u670d\u52a1\u5347\u7ea7\uff0c\u8bf7\u5c06app\u5347\u7ea7\u81f3\u6700\u65b0\u7248\u672c\u540e\u7ee7\u7eed\u4f7f\u7528\u3002\u5e26\u6765\u4e0d\u4fbf\u656c\u8bf7\u8c05\u89e3\uff0c\u8be6\u60c5\u8bf7\u89c1";
        info.appUpdate = dialogInfo;
        // The sample window opens one minute from now. The next line closes it four hours from
        // now, so updateTime falls 3 h 59 min before endTime.
        info.updateTime = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS;
        info.endTime = System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS * 4;
        info.linkDescription = " >>\u670d\u52a1\u7ef4\u62a4\u516c\u544a";
        info.linkUrl = "http://www.baidu.com";
        info.minVersion = "2.1.3.159";
        info.updateUrl = "https://storage.example/sonic/ipack/2020/9/8/528947/sonic_target/sonic_product/App_V2.2.0.161_android_pf320_%28zh-cn%29_dev_%28Build200908162154%29.apk?Expires=1602145810&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE&response-content-disposition=attachment%3Bfilename%3DApp_V2.2.0.161_android_pf320_%28zh-cn%29_dev_%28Build200908162154%29.apk";
        info.updateMd5 = "87c480d5cd85cb2e96612097b3895448";
        return JsonUtils.toJson(info);
    }

    /**
     * Serializes every public field, including any null dialogs.
     */
    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
