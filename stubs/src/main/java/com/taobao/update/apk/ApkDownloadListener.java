package com.taobao.update.apk;

// Stand-in for the Taobao/EMAS update SDK (not served): asks the backend stand-in (system property
// evnofen.backend, path /update/check) for the newest app release and drives the app's listeners.

public interface ApkDownloadListener {
    void onPreDownload();

    void onDownloadError(String url, int errorCode, String msg);

    void onDownloadFinish(String url, String path);

    void onDownloadProgress(int progress);

    void onFinishFileMd5Valid(boolean valid);

    void onStartFileMd5Valid(String path, String size);
}
