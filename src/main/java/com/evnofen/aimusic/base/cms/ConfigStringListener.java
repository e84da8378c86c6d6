/*
 * Turns the bare activation callback into one carrying the current string value for the listener's
 * own resource code, with the flag passed as false.
 */
package com.evnofen.aimusic.base.cms;

public abstract class ConfigStringListener extends ConfigListener {
    @Override
    public void onConfigActived() {
        onConfigChanged(resCode, AgcConfigManager.getConfigValue(resCode), false);
    }

    public abstract void onConfigChanged(String resCode, String value, boolean flag);
}
