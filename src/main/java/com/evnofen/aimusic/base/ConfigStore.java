/*
 * Eagerly created singleton that reads the Walle channel block of the installed APK once, when the
 * class is first used. It keeps the channel name as profileId and copies the extra key/value pairs
 * into values, which AppConfig then queries.
 */
package com.evnofen.aimusic.base;

import com.evnofen.aimusic.AppManager;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.util.HashMap;
import java.util.Map;

public class ConfigStore {
    public static final ConfigStore instance = new ConfigStore();
    public Map<String, String> values = new HashMap<>();
    public String profileId = "";

    public static ConfigStore getInstance() {
        return instance;
    }

    /**
     * Runs during class initialization through the static instance field, so
     * AppManager.getContext() is called the first time ConfigStore is touched. When no channel
     * info is found, profileId stays empty and values stays empty.
     */
    public ConfigStore() {
            ChannelInfo cfg = WalleChannelReader.getChannelInfo(AppManager.getContext());
            if (cfg != null) {
                profileId = cfg.getChannel();
                Map<String, String> tempMap = cfg.getExtraInfo();
                values.clear();
                values.putAll(tempMap);

            }
    }

    public String getProfileId() {
        return profileId;
    }


    /**
     * Returns null for keys that are not present; callers such as AppConfig then use their
     * defaults.
     */
    public String getValue(String key) {
        try {
            return values.get(key);
        }catch (Exception e){
            return null;
        }
    }

}
