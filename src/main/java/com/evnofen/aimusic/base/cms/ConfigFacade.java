/*
 * Static pass-through to AgcConfigManager that adds default handling for string reads.
 */
package com.evnofen.aimusic.base.cms;

import com.evnofen.aimusic.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigFacade {
    public static List<Object> holders = new ArrayList<>(3);

    /**
     * Registers through subscribe, so the listener is held weakly and is called once right away.
     */
    public static void addListener(String resCode, ConfigStringListener configStringListener) {
        AgcConfigManager.subscribe(resCode, configStringListener);
    }

    public static String getDefaultConfig() {
        return null;
    }

    public static String getFallbackConfig() {
        return null;
    }

    public static <T> T getConfigData(String resCode, Class<T> clazz) {
        return AgcConfigManager.getConfigData(resCode, clazz);
    }

    public static String getConfigValue(String resCode) {
        return getConfigValueOrDefault(resCode, "");
    }

    public static String getParamConfig(String resCode, String defaultValue) {
        return getConfigValueOrDefault(resCode, defaultValue);
    }

    /**
     * Returns defaultValue when the stored value is empty or reading throws; for example an empty
     * value with default "0" gives "0".
     */
    public static String getConfigValueOrDefault(String resCode, String defaultValue) {
        try {
            String value = AgcConfigManager.getConfigValue(resCode);
            if (StringUtils.isNotEmpty(value)) {
                defaultValue = value;
            }
        } catch (Throwable e) {
            // keep the default value
        }
        return defaultValue;
    }
}
