/*
 * Upgrade settings with defaults of empty strings and zero. The list fields stay null until
 * assigned. isForceUpdate() is true only when the int flag equals 1.
 */
package com.evnofen.aimusic.upgrade;

import androidx.annotation.Keep;
import java.util.List;

@Keep
public class UpgradeConfig {
    public String appkey = "";

    public String appsecret = "";

    public String appName = "";

    public int lastAppVersionCode = 0;

    public int isForceUpdate = 0;

    public List<String> openStoreUpdate;

    public List<String> disableChannel;

    public List<Integer> filterVersionCode;

    public boolean isForceUpdate() {
        return isForceUpdate == 1;
    }
}
