/*
 * Sets up and launches app upgrade checks through the Taobao update SDK. initUpgrade must run
 * first: it fills the static config and upgradeParams and initializes UpdateRuntime, and both
 * start methods later pass those same static values to UpdateDataSource.init. The automatic check
 * runs with a response cache, while the manual check turns caching off. Download notifications go
 * to DownloadUI through BeanFactory registrations made during initUpgrade.
 */
package com.evnofen.aimusic.upgrade;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

import com.taobao.update.adapter.UpdateAdapter;
import com.taobao.update.common.Config;
import com.taobao.update.common.framework.BeanFactory;
import com.taobao.update.common.framework.UpdateRuntime;
import com.taobao.update.datasource.UpdateDataSource;
import com.evnofen.aimusic.AppManager;

public class EmasUpgradeManager {

    /**
     * 更新等配置属性
     */
    public static Config config = new Config();
    /**
     * Holds the app key, secret and channel given to initUpgrade; both start methods read them
     * back, so they stay null until initUpgrade has run.
     */
    public static UpgradeTexts upgradeParams = new UpgradeTexts();

    public EmasUpgradeManager() {

    }

    public static EmasUpgradeManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public final String tag = "UpgradeUseEmas";
    public static boolean initialized = false;

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches SingletonHolder.
     * The static config and upgradeParams are shared no matter which instance is used.
     */
    public static class SingletonHolder {
        public static final EmasUpgradeManager INSTANCE = new EmasUpgradeManager();

        public static EmasUpgradeManager getInstance() {
            return INSTANCE;
        }
    }


    public void initUpgrade(
            Application app,
            String appKey,
            String appSecret,
            String appName,
            String ttid,
            String channel) {
        // group is appKey with "@android" appended, so "abc" gives "abc@android". The same
        // value goes into config and into UpdateRuntime.init.
        String group = appKey + "@android";
        config.appName = appName;
        config.ttid = ttid;
        config.group = group;
        config.isOutApk = true;

        upgradeParams.appKey = appKey;
        upgradeParams.appSecret = appSecret;
        upgradeParams.channel = channel;
        //update的初始化
        UpdateRuntime.init(app, ttid, appName, group);
        // DownloadUI always serves the "notify" bean, and it also takes "sysnotify" when system
        // notifications are off for the app or a mandatory upgrade has been triggered.
        BeanFactory.registerClass("notify", DownloadUI.class);
        if (!NotificationManagerCompat.from(AppManager.getContext()).areNotificationsEnabled() || MandatoryUpgradeManager.INSTANCE.getAppUpgradeTriggered()) {
            BeanFactory.registerClass("sysnotify", DownloadUI.class);
        }
    }

    public boolean forceDownload = false;

    public boolean manualCheck = false;

    public boolean mandatory = false;

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * Skips all setup while initialized is true. The cache settings are applied before init, and
     * 1800000 ms gives the cached response 30 minutes of validity.
     */
    public void startUpdate(Application app) {
        if (initialized) {
            return;
        }
        //启用缓存
        UpdateDataSource.getInstance().setEnableCache(true);
        //缓存有效时间
        UpdateDataSource.getInstance().setCacheValidTime(1800000);
        //初始化数据信息
        UpdateDataSource.getInstance().init(app, config.group, config.ttid, config.isOutApk, upgradeParams.appKey, upgradeParams.appSecret, upgradeParams.channel, new UpdateAdapter());
        //开始升级
        UpdateDataSource.getInstance().startUpdate(false);
    }

    /**
     * Turns caching off so the check is not served from cache, does not look at the initialized
     * flag, and re-inits the data source with a new UpdateAdapter on every call.
     */
    public void startManualUpdate(Application app) {
        UpdateDataSource.getInstance().setEnableCache(false);
        UpdateAdapter updateAdapter = new UpdateAdapter();
        UpdateDataSource.getInstance().init(app, config.group, config.ttid, config.isOutApk, upgradeParams.appKey, upgradeParams.appSecret, upgradeParams.channel, updateAdapter);
        UpdateDataSource.getInstance().startManualUpdate(false);
    }
}
