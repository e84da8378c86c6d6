package com.taobao.update.adapter;

// Stand-in for the Taobao/EMAS update SDK (not served): asks the backend stand-in (system property
// evnofen.backend, path /update/check) for the newest app release and drives the app's listeners.

public interface UserAction {
    void onConfirm();

    void onCancel();
}
