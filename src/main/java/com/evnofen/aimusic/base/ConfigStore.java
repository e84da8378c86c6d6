package com.evnofen.aimusic.base;

import com.evnofen.aimusic.AppManager;

import h9.b_2;
import h9.f_2;

import java.util.HashMap;
import java.util.Map;

public class ConfigStore {
    public static final ConfigStore instance = new ConfigStore();
    public Map<String, String> values = new HashMap<>();
    public String profileId = "";

    public static ConfigStore getInstance() {
        return instance;
    }

    public ConfigStore() {
            b_2 cfg = f_2.b(AppManager.getContext());
            if (cfg != null) {
                profileId = cfg.a();
                Map<String, String> tempMap = cfg.b();
                values.clear();
                values.putAll(tempMap);

            }
    }

    public String getProfileId() {
        return profileId;
    }


    public String getValue(String key) {
        try {
            return values.get(key);
        }catch (Exception e){
            return null;
        }
    }

}
