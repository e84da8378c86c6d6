/*
 * Receives download callbacks through the update library's UINotify interface. Errors and progress
 * are ignored, and a finished download marks the upgrade mandatory through the EmasUpgradeManager
 * singleton.
 */
package com.evnofen.aimusic.upgrade;

import androidx.annotation.Keep;
import com.taobao.update.adapter.UINotify;

@Keep
public class DownloadUI implements UINotify {

    private static final String TAG = "DownloadUI";

    private UpgradeProgressDialog dialog;

    @Override
    public void notifyDownloadError(String msg) {
    }

    @Override
    public void notifyDownloadFinish(String path) {
        EmasUpgradeManager.getInstance().setMandatory(true);
    }

    @Override
    public void notifyDownloadProgress(int progress) {
    }

}
