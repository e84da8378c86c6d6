/*
 * Keeps remote string settings keyed by resource code in static state, backed by the AGConnect
 * remote-config SDK. fetchConfig merges locally stored overrides into configJson, loads defaults
 * and last fetched values, marks the store initialized and starts an asynchronous fetch.
 * getConfigValue lets a configJson key win over the SDK value, and getConfigData parses that
 * string with Gson. After a successful fetch, weak per-code listeners are called again each time,
 * while listeners from addConfigListener are called once and dropped.
 */
package com.evnofen.aimusic.base.cms;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.account.AccountManager;
import com.evnofen.aimusic.apm.ApmEventNames;
import com.evnofen.aimusic.apm.ApmReporter;
import com.evnofen.aimusic.base.BuildFlags;
import com.evnofen.aimusic.solo.ai.AiResourceHelper;
import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;
import events.ConfigFetchedEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AgcConfigManager {
    public static Gson gson;
    public static boolean initialized = false;
    public static List<ConfigListener> listeners;
    /**
     * Weak entries, so a listener must be referenced elsewhere to keep receiving calls; collected
     * ones are pruned whenever the list is walked.
     */
    public static List<WeakReference<ConfigListener>> resCodeListeners;
    public static JSONObject configJson;

    /**
     * Set when a fetch finishes, successfully or not, so it marks completion, not fresh values.
     */
    public static boolean configReady;

    public static boolean enabled;

    static {
        enabled = false;
        resCodeListeners = new CopyOnWriteArrayList<>();
        listeners = new CopyOnWriteArrayList<>();
        configJson = new JSONObject();
        gson = new Gson();
        configReady = false;
    }

    /**
     * Calls onConfigActived at once so the listener sees the current value (empty for a
     * ConfigStringListener before fetchConfig). Re-adding the same instance with the same code is
     * a no-op; with a different code it throws, since a listener holds one resCode.
     */
    public static void addResListener(String resCode, ConfigListener listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<ConfigListener> weakReference : resCodeListeners) {
            if (weakReference == null) {
                continue;
            }
            ConfigListener configListener = weakReference.get();
            if (configListener == null) {
                resCodeListeners.remove(weakReference);
                continue;
            }
            if (configListener == listener) {
                if (TextUtils.equals(resCode, configListener.getResCode())) {
                    return;
                }
                throw new RuntimeException("listener already add for resCode: " + configListener.getResCode());
            }
        }
        listener.setResCode(resCode);
        resCodeListeners.add(new WeakReference<>(listener));
        listener.onConfigActived();
    }

    /**
     * Held strongly with no immediate call; it fires on the next successful fetch, after which
     * notifyConfigActived removes it.
     */
    public static void addConfigListener(String resCode, ConfigListener configListener) {
        if (configListener == null) {
            return;
        }
        configListener.setResCode(resCode);
        listeners.add(configListener);
    }

    public static void subscribe(String resCode, ConfigListener configListener) {
        addResListener(resCode, configListener);
    }

    /**
     * initialized is set only after defaults and last fetched values are loaded, so reads made
     * while the fetch is pending get those values. The APM event started here ends in
     * onFetchSuccess or onFetchFailure.
     */
    public static void fetchConfig() {
        prepare();
        AGConnectConfig agConnectConfig = AGConnectConfig.getInstance();
        if (agConnectConfig != null) {
            HashMap hashMap = new HashMap();
            // developerMode is "1" when BuildFlags.getDefaultLevel() is 1 or lower, otherwise "0".
            hashMap.put("developerMode", BuildFlags.getDefaultLevel() <= 1 ? "1" : "0");
            hashMap.put("outputLevel", BuildFlags.getDefaultLevel() + "");
            hashMap.put("versionCode", "702");
            hashMap.put("liveModel", AiResourceHelper.INSTANCE.isLegacyFlow() ? "1" : "0");
            hashMap.put("region", "cn");
            AccountManager accountManager = AccountManager.INSTANCE;
            new StringBuilder().append("agcConfigInit userId ").append(accountManager.getUcid());
            // userId is sent only for a non-null, non-empty ucid.
            if (accountManager.getUcid() != null && !accountManager.getUcid().isEmpty()) {
                hashMap.put("userId", accountManager.getUcid());
                Logger.info("ConfigHelper", "agc userId " + accountManager.getUcid());
            }
            ApmReporter.Companion.startEvent(ApmEventNames.Companion.getAgcConfigEvent());
            agConnectConfig.setCustomAttributes(hashMap);
            agConnectConfig.applyDefault(R.xml.agc_config_defaults);
            agConnectConfig.loadLastFetched();
            agConnectConfig.setEnableCollectUserPrivacy(false);
            initialized = true;

            agConnectConfig.fetch(1800L)
                    .addOnSuccessListener(configValues -> onFetchSuccess(agConnectConfig, configValues))
                    .addOnFailureListener(e -> onFetchFailure(e));
        }

    }

    /**
     * Clears and refetches only when BuildFlags.getDefaultLevel() is 1 or lower; otherwise does
     * nothing.
     */
    public static void resetConfig() {
        AGConnectConfig agConnectConfig = AGConnectConfig.getInstance();
        if (agConnectConfig != null) {
            if (BuildFlags.getDefaultLevel()<=1) {
                agConnectConfig.clearAll();
                fetchConfig();
            }
        }
    }

    /**
     * Returns null before initialization, for an empty value, or when Gson cannot parse the value
     * into clazz (that failure is logged).
     */
    public static <T> T getConfigData(String resCode, Class<T> clazz) {
        if (!initialized) {
            new StringBuilder().append("sdk is not init getConfigValue resCode: ").append(resCode);
            return null;
        }
        String configValue = getConfigValue(resCode);
        if (TextUtils.isEmpty(configValue)) {
            return null;
        }
        try {
            return AgcConfigManager.gson.fromJson(configValue, clazz);
        } catch (Throwable e){
            Logger.error("ConfigHelper", "getConfigData resCode: " + resCode + ", " + e);
            return null;
        }
    }

    /**
     * Returns an empty string before initialization or on any exception. A key present in
     * configJson is returned from there even if its value is empty, so an override can blank a
     * remote value.
     */
    public static String getConfigValue(String resCode) {
        try {
            new StringBuilder().append("getConfigValue resCode: ").append(resCode);
            if (!initialized) {
                new StringBuilder().append("sdk is not init getConfigValue resCode: ").append(resCode);
                return "";
            }
            if (configJson.has(resCode)) {
                return configJson.optString(resCode);
            }
            String agConnectConfig = AGConnectConfig.getInstance().getValueAsString(resCode);
            Logger.info("ConfigHelper","resCode: " + resCode + ", value: " + agConnectConfig);
            return agConnectConfig;

        } catch (Exception e) {
            Logger.error("ConfigHelper", e.toString());
            return "";
        }
    }

    public static void refreshConfig() {
        fetchConfig();
    }

    /**
     * Adds the values kept by the developer menu's config screen (they win over the remote ones in
     * getConfigValue). Values already in configJson stay, so a value the screen has just set is kept
     * while its save is still being written.
     */
    public static void prepare() {
        try {
            String cached = DatastoreHelper.Companion.getInstance().getStringByJava(DataStoreEnum.AGC_CONFIG_CACHE, false);
            // A missing cache reads as an empty object. Stored keys replace the same keys in
            // configJson and other keys stay; a cache that fails to parse leaves configJson
            // unchanged.
            JSONObject local = new JSONObject(cached == null ? "{}" : cached);
            for (Iterator<String> keys = local.keys(); keys.hasNext(); ) {
                String key = keys.next();
                configJson.put(key, local.get(key));
            }
        } catch (Exception e) {
            Logger.error("ConfigHelper", e.toString());
        }
    }

    /**
     * Values are applied to the SDK before listeners run, so their getConfigValue calls already
     * see the fetched values.
     */
    public static void onFetchSuccess(AGConnectConfig agConnectConfig, ConfigValues configValues) {
        agConnectConfig.apply(configValues);
        notifyConfigActived();
        EventBus.getDefault().post(new ConfigFetchedEvent());
        configReady = true;
        ApmReporter.Companion.endEvent(ApmEventNames.Companion.getAgcConfigEvent(), true, "", null);
    }

    /**
     * Listeners are not notified, so readers keep defaults or last fetched values.
     */
    public static void onFetchFailure(Exception e) {
        new StringBuilder().append("Fetch Fail ").append(e.getMessage());
        configReady = true;
        ApmReporter.Companion.endEvent(ApmEventNames.Companion.getAgcConfigEvent(), false, e.getMessage(), null);
    }

    /**
     * Removal goes through the list because a copy-on-write iterator does not support remove; the
     * loop keeps walking its snapshot. Exceptions are caught per listener so the rest still run,
     * and a strong listener that throws is not removed and will be called again next time.
     */
    public static void notifyConfigActived() {
        Iterator<WeakReference<ConfigListener>> it = resCodeListeners.iterator();
        while (it.hasNext()) {
            try {
                WeakReference<ConfigListener> reference = it.next();
                if (reference != null) {
                    ConfigListener listener = reference.get();
                    if (listener == null) {
                        resCodeListeners.remove(reference);
                    } else {
                        listener.onConfigActived();
                    }
                }
            } catch (Exception e) {
                new StringBuilder().append("notifyConfigActived ").append(e.getMessage());
            }
        }
        for (ConfigListener configListener : listeners) {
            try {
                if (configListener != null) {
                    configListener.onConfigActived();
                    listeners.remove(configListener);
                }
            } catch (Exception e) {
                new StringBuilder().append("notifyConfigActived2 ").append(e.getMessage());
            }
        }
    }

    /**
     * Removes only the first entry holding this exact instance, pruning dead entries passed before
     * it.
     */
    public static void removeResListener(ConfigListener configListener) {
        if (configListener == null) {
            return;
        }
        Iterator<WeakReference<ConfigListener>> it = resCodeListeners.iterator();
        while (it.hasNext()) {
            WeakReference<ConfigListener> reference = it.next();
            if (reference == null) {
                continue;
            } else {
                ConfigListener listener = reference.get();
                if (listener == null) {
                    resCodeListeners.remove(reference);
                } else if (listener == configListener) {
                    resCodeListeners.remove(reference);
                    return;
                }
                continue;
            }
        }
    }
}
