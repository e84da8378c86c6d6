package com.taobao.update.apk;

// Stand-in for the Taobao/EMAS update SDK (not served): asks the backend stand-in (system property
// evnofen.backend, path /update/check) for the newest app release and drives the app's listeners.

import android.app.Activity;
import android.app.Application;

import com.taobao.update.adapter.UserAction;
import com.taobao.update.common.dialog.CustomUpdateInfo;

public class ApkUpdater {
    public interface UpdateNotifyListener {
        void onNotify(Activity activity, CustomUpdateInfo info, UserAction userAction);
    }

    static ApkUpdater current;
    ApkDownloadListener downloadListener;
    UpdateNotifyListener updateNotifyListener;
    UpdateNotifyListener installNotifyListener;

    public ApkUpdater(Application application) {
        current = this;
    }

    public void setApkDownloadListener(ApkDownloadListener listener) {
        downloadListener = listener;
    }

    public void setUpdateNotifyListener(UpdateNotifyListener listener) {
        updateNotifyListener = listener;
    }

    public void setInstallUpdateNotifyListener(UpdateNotifyListener listener) {
        installNotifyListener = listener;
    }

    public static ApkUpdater current() {
        return current;
    }

    public ApkDownloadListener downloadListener() {
        return downloadListener;
    }

    public UpdateNotifyListener updateNotifyListener() {
        return updateNotifyListener;
    }

    public UpdateNotifyListener installNotifyListener() {
        return installNotifyListener;
    }
}
