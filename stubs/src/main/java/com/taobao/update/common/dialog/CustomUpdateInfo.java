package com.taobao.update.common.dialog;

// Stand-in for the Taobao/EMAS update SDK (not served): asks the backend stand-in (system property
// evnofen.backend, path /update/check) for the newest app release and drives the app's listeners.

public class CustomUpdateInfo {
    private final String version;
    private final String info;
    private final boolean forceUpdate;

    public CustomUpdateInfo(String version, String info, boolean forceUpdate) {
        this.version = version;
        this.info = info;
        this.forceUpdate = forceUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getInfo() {
        return info;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
