package com.taobao.update.apk;

// Stand-in for the Taobao/EMAS update SDK (not served): asks the backend stand-in (system property
// evnofen.backend, path /update/check) for the newest app release and drives the app's listeners.

public class MainUpdateData {
    public String version;
    public String info;
    public int remindCount;
}
