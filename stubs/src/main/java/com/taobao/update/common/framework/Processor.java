package com.taobao.update.common.framework;

// Stand-in for the Taobao/EMAS update SDK (not served): asks the backend stand-in (system property
// evnofen.backend, path /update/check) for the newest app release and drives the app's listeners.

public interface Processor<T> {
    void execute(T context);
}
