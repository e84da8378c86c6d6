/*
 * Drives in-app upgrades: it reads a remote JSON config, initializes the update library once,
 * decides whether an upgrade may run, and shows or reuses one upgrade dialog. Its shared state is
 * static: config, the ApkUpdater, the current dialog, the resolved store name and market intent,
 * and a volatile upgrading flag that makes later checks skip. startAutoUpgrade and
 * scheduleSilentUpgrade each set their own download and notify listeners on the same ApkUpdater
 * before starting a check. The downloaded package path, its version code and the release notes
 * persist through DatastoreHelper, so hasDownloadedUpgrade can later tell whether an install is
 * pending.
 */
package com.evnofen.aimusic.upgrade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrinix.chang.upgrade.CpuAbiHelper;
import com.elrinix.chang.upgrade.UpgradeCheckerKtx;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.apk.ApkDownloadListener;
import com.taobao.update.apk.ApkUpdater;
import com.taobao.update.common.dialog.CustomUpdateInfo;
import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.AppConfig;
import com.evnofen.aimusic.base.ToastHelper;
import com.evnofen.aimusic.base.cms.ConfigFacade;
import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;
import com.evnofen.aimusic.utils.DeviceBrandUtils;
import com.evnofen.aimusic.utils.StringUtils2;

import context.AppContext;
import com.evnofen.aimusic.utils.FileUtils;
import logging.ErrorLogger;
import threading.MainThreadRunner;
import com.evnofen.aimusic.base.NetworkUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class UpgradeManager {
    /**
     * Parsed from the remote config by loadConfig and null until a non-empty value parses. A later
     * failed parse keeps the previous value.
     */
    public static UpgradeConfig config;
    public static Application application;
    public static ApkUpdater apkUpdater;
    /**
     * Volatile, so a write made in one listener callback is seen by readers on other threads. It
     * is true while a check, download or dialog flow is under way.
     */
    public static volatile boolean upgrading = false;
    public static String storeName;
    /**
     * Build.BRAND values for which scheduleSilentUpgrade skips the background download. They are
     * compared case-insensitively.
     */
    public List<String> disabledBrands = Arrays.asList("realme");
    /**
     * Built by resolveStoreName and null until that runs, which is why StoreUpgradeCallback checks
     * it before launching.
     */
    public static Intent marketIntent;

    /**
     * The one dialog currently tracked. createUpgradeDialog and showUpgradeMessage overwrite it,
     * and click handlers dismiss whatever it holds at click time.
     */
    public static UpgradeDialog upgradeDialog;

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first initialized, so it
     * is made lazily and only once without explicit locking.
     */
    public static class InstanceHolder {
        public static final UpgradeManager instance = new UpgradeManager();

        public static UpgradeManager getInstance() {
            return InstanceHolder.instance;
        }
    }

    public static UpgradeManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The user- or app-triggered path: it installs dialog-based listeners and starts the manual
     * update check. forceUpgrade flows into both dialogs, while isAuto only affects the channel
     * filter and the no-update toast in canAutoUpgrade.
     */
    public void startAutoUpgrade(final boolean forceUpgrade, boolean isAuto) {
        // Lazy setup from the resumed activity. initUpdater itself returns early when an
        // ApkUpdater already exists.
        if (application == null) {
            application = AppManager.getResumedActivity().getApplication();
            initUpdater(application);
        }
        // Without an updater there is nothing to attach listeners to, so the check is abandoned
        // silently.
        if (apkUpdater == null) {
            return;
        }
        if (!canAutoUpgrade(isAuto)) {
            return;
        }
        // These callbacks only forward progress to the UI. Errors clear the upgrading flag, and a
        // finished file that exists is recorded together with its version code.
        apkUpdater.setApkDownloadListener(new ApkDownloadListener() {
            @Override
            public void onPreDownload() {
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                UpgradeManager.setUpgrading(false);
                new StringBuilder().append("onDownloadError:").append(url).append("---errorCode:").append(errorCode)
                        .append("----msg:").append(msg);
            }

            @Override
            public void onDownloadFinish(String url, String path) {
                if (FileUtils.exists(path)) {
                    saveDownloadedFilePath(path);
                }
                new StringBuilder().append("downoload apk,onDownloadFinish  ").append(path);
            }

            @Override
            public void onDownloadProgress(final int progress) {
                new StringBuilder().append("downoload apk, progress is : ").append(progress);
                // Progress is dropped when no dialog is showing. Otherwise the update is posted
                // through MainThreadRunner rather than applied inside the download callback.
                if (getUpgradeDialog() == null || !getUpgradeDialog().isShowing()) {
                    return;
                }
                MainThreadRunner.postWithDelay(2, () -> getUpgradeDialog().updateProgress(progress), 0L);
            }

            @Override
            public void onFinishFileMd5Valid(boolean valid) {
                // A failed checksum overwrites the stored path with an empty one, so
                // hasDownloadedUpgrade stops reporting this file.
                if (!valid) {
                    saveDownloadedFilePath("");
                }
            }

            @Override
            public void onStartFileMd5Valid(String path, String size) {
                new StringBuilder().append("onStartFileMd5Valid filePath:").append(path).append("---fileSize:").append(size);
            }
        });
        // Runs when the library offers a new version. showUpdateDialog wires a
        // StoreUpgradeCallback, so confirm can go either to a store or to a download.
        apkUpdater.setUpdateNotifyListener((activity, commonInfo, userAction) -> {
            showUpdateDialog(forceUpgrade, activity, commonInfo, userAction);
        });
        // Runs once a package is ready to install. showInstallUpdateDialog reuses the open
        // download dialog when it can.
        apkUpdater.setInstallUpdateNotifyListener((activity, commonInfo, userAction) -> {
            showInstallUpdateDialog(forceUpgrade, activity, commonInfo, userAction);
        });
        EmasUpgradeManager.getInstance().startManualUpdate(application);
    }

    /**
     * Builds the download-offer dialog in non-install mode. The dismiss listener is null here and
     * the dialog returned by createUpgradeDialog is ignored, so when no usable activity exists
     * nothing is shown.
     */
    public final void showUpdateDialog(boolean forceUpgrade, Activity activity, CustomUpdateInfo customUpdateInfo, UserAction userAction) {
        DialogInterface.OnDismissListener listener = null;
        boolean isForceUpdate = forceUpgrade && !customUpdateInfo.isForceUpdate() && (config == null || !config.isForceUpdate());
        createUpgradeDialog(customUpdateInfo.getInfo(), customUpdateInfo.getVersion(), isForceUpdate, false, listener,
                new StoreUpgradeCallback(this, customUpdateInfo, userAction, activity, forceUpgrade));
    }

    /**
     * The install-ready path. A null userAction leaves nothing to confirm, so no dialog appears.
     * Otherwise the upgrading flag is cleared first, since the download has finished.
     */
    public final void showInstallUpdateDialog(boolean forceUpgrade, Activity activity, CustomUpdateInfo customUpdateInfo, UserAction userAction) {
        new StringBuilder().append("setInstallUpdateNotifyListener:").append(userAction).append(" upgradeDialog ").append(upgradeDialog);
        if (userAction == null) {
            return;
        }
        setUpgrading(false);

        DialogInterface.OnDismissListener listener = null;

        //已经下载好了，直接弹出安装的弹窗
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            // The open dialog switches to install mode in place, and both buttons are rebound to
            // this userAction, replacing the handlers set by createUpgradeDialog.
            upgradeDialog.resetToInstall();
            upgradeDialog.findViewById(R.id.dialog_upgrade_deny).setOnClickListener(v -> {
                onCancelClicked(userAction, activity, v);
            });
            upgradeDialog.findViewById(R.id.dialog_upgrade_accept).setOnClickListener(new AcceptClickListener(this, userAction));
        } else {
            // Prefers the release notes saved at download time by StoreUpgradeCallback or the
            // silent path, and falls back to the library's info when none were stored.
            String upgradeMsgStr = TextUtils.isEmpty(getUpgradeMsg()) ? customUpdateInfo.getInfo() : getUpgradeMsg();
            boolean isForceUpdate = forceUpgrade && !customUpdateInfo.isForceUpdate() && (config == null || !config.isForceUpdate());
            createUpgradeDialog(upgradeMsgStr,
                    customUpdateInfo.getVersion(),
                    isForceUpdate,
                    true,
                    listener, new ActionCallback(this, userAction));

        }
    }

    public static void setUpgradeDialog(final UpgradeDialog upgradeDialog) {
        UpgradeManager.upgradeDialog = upgradeDialog;
    }

    public static UpgradeDialog getUpgradeDialog() {
        return upgradeDialog;
    }

    /**
     * 当前版本是否支持通过应用商店更新（不直接通过文件下载）.
     *
     * @return 无需从服务器下载时，可以通过应用商店更新为true
     */
    public boolean shouldUpdateViaStore() {
        // This needs a non-empty openStoreUpdate list. resolveStoreName also builds marketIntent
        // as a side effect. Example: a list that holds the resolved store name returns true, and a
        // list without it returns false.
        if(config != null && config.openStoreUpdate!=null && !config.openStoreUpdate.isEmpty()) {
            return config.openStoreUpdate.contains(resolveStoreName());
        }
        return false;
    }

    /**
     * 保存更新日志.
     *
     * @param msg 日志
     */
    public final void saveUpgradeMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        DatastoreHelper.Companion.getInstance().saveString(DataStoreEnum.KEY_APK_UPGRADE_MSG, msg, null);
    }

    /**
     * 保存上次展示app更新时间
     *
     * @param lastTime 上次更新时间
     */
    public void saveLastShowUpgradeTime(long lastTime) {
        // Values under 1024 are ignored, so a zero or tiny timestamp never overwrites the stored
        // time.
        if (lastTime < 1024) {
            return;
        }
        DatastoreHelper.Companion.getInstance().saveLong(DataStoreEnum.KEY_LAST_SHOW_UPGRADE_TIME, lastTime, null);
    }

    /**
     * 保存更新的安装包路径.
     *
     * @param filePath 安装包路径
     */
    public final void saveDownloadedFilePath(String filePath) {
        // The path is saved unconditionally, even when empty. The version code is updated only
        // when the file is a newer package of this app.
        DatastoreHelper.Companion.getInstance().saveString(DataStoreEnum.KEY_DOWNLOADED_FILE_PATH, filePath, null);
        //缓存下载的包的VersionCode
        cacheDownloadedVersion(filePath);
    }

    /**
     * Records the version code of a downloaded APK only when it belongs to this app and is newer
     * than both the installed build and any previously recorded download. Any exception is printed
     * and otherwise ignored.
     */
    public final void cacheDownloadedVersion(String filePath) {
        try {
            if (!FileUtils.exists(filePath)) {
                return;
            }
            PackageManager pckManager = AppManager.getPackageManager();
            PackageInfo packageInfo = pckManager.getPackageInfo(AppContext.getPackageName(),
                    0);
            // Example: installed 710, recorded download 715 and file 720 saves 720. A file of 715
            // or 700 is skipped, so the stored value only grows.
            int currentVersionCode = packageInfo.versionCode;

            //读取下载的包
            PackageInfo downloadPackageInfo = pckManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
            if (downloadPackageInfo == null) {
                return;
            }
            //不是本APP的包，去除
            if (!downloadPackageInfo.applicationInfo.packageName.equals(AppContext.getPackageName())) {
                return;
            }
            //下载的包不比当前的高，也不比已经下载的包高，不用保存
            if (downloadPackageInfo.versionCode <= currentVersionCode
                    || downloadPackageInfo.versionCode <= getDownloadedVersionCode()) {
                return;
            }
            //记录下来
            DatastoreHelper.Companion.getInstance().saveLong(DataStoreEnum.KEY_DOWNLOADED_VERSIONCODE, downloadPackageInfo.versionCode, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 弹出更新提示对话框
     *
     * @param info    要显示的内容
     */
    public void showUpgradeMessage(final String info, final String version) {
        // Shows a plain notice dialog whose accept button starts a fresh config-driven check. When
        // CpuAbiHelper reports no support, nothing is shown.
        boolean isSupport = CpuAbiHelper.INSTANCE.isSupported();
        if (!isSupport) {
            return;
        }
        // The dialog work is posted through MainThreadRunner and reads the resumed activity when
        // it runs. It is skipped when that activity is destroyed or finishing.
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppManager.getResumedActivity();
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                setUpgradeDialog(new UpgradeDialog(activity, false));
                getUpgradeDialog().show();
                if (!TextUtils.isEmpty(info)) {
                    TextView messageText = getUpgradeDialog().findViewById(R.id.upgrade_dialog_msg);
                    messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
                    messageText.setText(info);
                }
                getUpgradeDialog().findViewById(R.id.dialog_upgrade_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the accept button is bound here. It re-runs checkWhenConfigReady
                        // with all three flags false.
                        UpgradeCheckerKtx.INSTANCE.checkWhenConfigReady(false, false, false);
                    }
                });
            }
        });
    }

    /**
     * Shows and returns a new shared dialog on the resumed activity, or returns null when none is
     * usable. isActiveMode switches the dialog to install layout. Both buttons route to callback,
     * and deny also dismisses the dialog.
     */
    public Dialog createUpgradeDialog(String info, String version, boolean isForceUpdate,
                                      boolean isActiveMode,
                                      DialogInterface.OnDismissListener dismissListener,
                                      final UpgradeDialogCallback callback) {
        ErrorLogger.begin();
        Activity activity = AppManager.getResumedActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            ErrorLogger.end();
            return null;
        }
        // This replaces the static dialog without dismissing any previous one, so later dismiss
        // calls act on this new instance.
        upgradeDialog = new UpgradeDialog(activity, isForceUpdate);
        upgradeDialog.setOnDismissListener(dismissListener);
        upgradeDialog.show();

        // When a mandatory upgrade was triggered, an apology asking the user to update to use the
        // feature is prepended to the notes. It is shown alone when there are no notes.
        if (!TextUtils.isEmpty(info)) {
            TextView messageText = upgradeDialog.findViewById(R.id.upgrade_dialog_msg);
            messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (MandatoryUpgradeManager.INSTANCE.getAppUpgradeTriggered()) {
                messageText.setText("真不好意思呐~,您需要升级到最新版本才能开启此功能,赶紧去更新吧!\n" + info);
            } else {
                messageText.setText(info);
            }
        } else {
            if (MandatoryUpgradeManager.INSTANCE.getAppUpgradeTriggered()) {
                TextView messageText = upgradeDialog.findViewById(R.id.upgrade_dialog_msg);
                messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
                messageText.setText("真不好意思呐~,您需要升级到最新版本才能开启此功能,赶紧去更新吧!");
            }
        }
        if (isActiveMode) {//安装提示时切换弹窗状态
            upgradeDialog.resetToInstall();
        }
        upgradeDialog.setNewVersion(version);
        upgradeDialog.findViewById(R.id.dialog_upgrade_deny).setOnClickListener(v -> {
            onDenyClicked(callback, activity, v);
        });
        upgradeDialog.findViewById(R.id.dialog_upgrade_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        return upgradeDialog;
    }

    /**
     * The callback decides what deny means. The shared dialog is dismissed only while the activity
     * is still alive and not finishing.
     */
    public static void onDenyClicked(UpgradeDialogCallback callback, Activity activity, View v) {
        if (callback != null) {
            callback.onCancel();
        }
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            upgradeDialog.dismissDialog();
        }
    }

    /**
     * The variant for a raw UserAction, used by the reused install dialog. The upgrading flag is
     * cleared only when an action exists.
     */
    public static void onCancelClicked(UserAction userAction, Activity activity, View v) {
        if (userAction != null) {
            userAction.onCancel();
            setUpgrading(false);
        }
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            UpgradeManager.getUpgradeDialog().dismissDialog();
        }
    }

    /**
     * Skips while an upgrade is in progress. Otherwise it initializes from the resumed activity,
     * which must exist, and runs the check with flags true, false, true.
     */
    public void initAndCheckUpgrade() {
        if (UpgradeManager.isUpgrading()) {
            return;
        }
        UpgradeManager.getInstance().initUpdater(AppManager.getResumedActivity().getApplication());
        UpgradeCheckerKtx.INSTANCE.checkWhenConfigReady(true, false, true);
    }

    /**
     * Reloads config when it is null, then asks for an upgrade when config.lastAppVersionCode
     * exceeds 702. Example: a remote value of 720 returns true, but an auto check whose stored
     * last upgrade version is also 720 returns false unless config forces the update.
     */
    public boolean shouldShowUpgrade(boolean autoCheck) {
        if(config == null) {
            UpgradeManager.getInstance().loadConfig();
        }
        if(config != null) {
            Integer lastUpgradeVersion = DatastoreHelper.Companion.getInstance().getIntByJava(DataStoreEnum.APP_LAST_UPGRADE_VERSION, false);
            boolean needUpgrade = config.lastAppVersionCode > 702;
            if(autoCheck && lastUpgradeVersion!=null && lastUpgradeVersion == config.lastAppVersionCode && !config.isForceUpdate()) {
                return false;
            }
            return needUpgrade;
        }
        return false;
    }

    /**
     * Returns false when config blocks the installed version or, for automatic checks only, the
     * resolved store channel. A blocked manual check shows an up-to-date toast. Without any config
     * every check is allowed.
     */
    public final boolean canAutoUpgrade(boolean isAuto) {
        // Config is re-read on every call, so remote changes apply to the next check.
        loadConfig();

        int versionCode = getVersionCode();
        boolean canAutoUpdate = true;
        if (config != null) {
            List<Integer> versions = config.filterVersionCode;
            // Example: a filter of [705] blocks build 705 only. A filter of [-1] blocks every
            // build, including one whose lookup failed and reported -1.
            if (versions != null && !versions.isEmpty()) {
                //命中过滤的版本号，或过滤列表含-1时，不允许升级
                if (config.filterVersionCode.contains(versionCode) || config.filterVersionCode.contains(-1)) {
                    canAutoUpdate = false;
                }
            }

            if (canAutoUpdate) {
                List<String> disableChannel = config.disableChannel;
                // The channel filter applies only when isAuto is true, so a user-started check on
                // a listed store still proceeds.
                if (disableChannel != null && !disableChannel.isEmpty() &&
                        isAuto && config.disableChannel.contains(resolveStoreName())) {
                    canAutoUpdate = false;
                }
            }
        }

        //手动升级没有更新的时候，toast提示
        if (!isAuto && !canAutoUpdate) {
            ToastHelper.INSTANCE.showMessage("您使用的版本已是最新的了哦！");
        }
        new StringBuilder().append("checkCanAutoUpgrade isAuto = ").append(isAuto).append("").append(canAutoUpdate)
                .append(" versionCode = ").append(versionCode);
        return canAutoUpdate;
    }

    /**
     * The background path: after 30 seconds it downloads without prompting and always declines the
     * install prompt, leaving the file for hasDownloadedUpgrade. It is skipped when config blocks
     * it, an upgrade is already running, the network is down or the brand is disabled.
     */
    public void scheduleSilentUpgrade() {

        if (!canAutoUpgrade(true)) {
            return;
        }
        // The upgrading and network checks run inside the runnable, because that state can change
        // during the 30 second delay.
        MainThreadRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UpgradeManager.isUpgrading()) {
                    return;
                }

                if(!NetworkUtils.isNetworkAvailable()) {
                    return;
                }

                boolean inDisableBrands = false;
                for (String brand : getDisabledBrands(UpgradeManager.this)) {
                    if (Build.BRAND.toLowerCase().equals(brand.toLowerCase())) {
                        inDisableBrands = true;
                        break;
                    }
                }
                if (inDisableBrands) {
                    return;
                }

                // Setup needs a resumed activity at this moment. When application is already set,
                // the existing updater is reused.
                if (getApplication() == null) {
                    UpgradeManager.this.initUpdater(AppManager.getResumedActivity().getApplication());
                }
                // Set before the check starts, so initAndCheckUpgrade and another scheduled run
                // skip while this one is active.
                setUpgrading(true);
                // Every offer is confirmed automatically after its notes are saved for the later
                // install dialog.
                getApkUpdater().setUpdateNotifyListener((activity, customUpdateInfo, userAction) -> {
                    saveUpgradeMsg(customUpdateInfo.getInfo());
                    userAction.onConfirm();
                    setUpgrading(true);
                });
                // Install prompts are declined here. The path saved when the download finished
                // remains for a later install prompt.
                getApkUpdater().setInstallUpdateNotifyListener((activity, updateInfo, userAction) -> {
                    userAction.onCancel();
                    setUpgrading(false);
                });
                getApkUpdater().setApkDownloadListener(new ApkDownloadListener() {
                    @Override
                    public void onPreDownload() {
                    }

                    @Override
                    public void onDownloadError(String url, int errorCode, String msg) {
                        setUpgrading(false);
                    }

                    @Override
                    public void onDownloadFinish(String url, String path) {
                        // Unlike the dialog path, finishing also clears the flag, because no
                        // dialog follows.
                        setUpgrading(false);
                        if (FileUtils.exists(path)) {
                            saveDownloadedFilePath(path);
                        }
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        if (getUpgradeDialog() == null || !getUpgradeDialog().isShowing()) {
                            return;
                        }
                        MainThreadRunner.postWithDelay(2, () -> getUpgradeDialog().updateProgress(progress), 0L);
                    }

                    @Override
                    public void onFinishFileMd5Valid(boolean valid) {
                        if (!valid) {
                            saveDownloadedFilePath("");
                        }
                    }

                    @Override
                    public void onStartFileMd5Valid(String path, String size) {

                    }
                });
                // This uses startUpdate, whereas the dialog path calls startManualUpdate.
                EmasUpgradeManager.getInstance().startUpdate(getApplication());
            }
        }, 30 * 1000);
    }

    public static List<String> getDisabledBrands(UpgradeManager manager) {
        return manager.disabledBrands;
    }

    public static void setUpgrading(boolean upgrading) {
        UpgradeManager.upgrading = upgrading;
    }

    public static boolean isUpgrading() {
        return UpgradeManager.upgrading;
    }

    /**
     * Null until resolveStoreName has run, which initUpdater and shouldUpdateViaStore both
     * trigger.
     */
    public static Intent getMarketIntent() {
        return marketIntent;
    }

    public static ApkUpdater getApkUpdater() {
        return UpgradeManager.apkUpdater;
    }

    public static Application getApplication() {
        return UpgradeManager.application;
    }

    /**
     * 获取待更新的安装包路径
     *
     * @return 安装包路径
     */
    public String getDownloadedFilePath() {
        String downloadedPath = DatastoreHelper.Companion.getInstance().getStringByJava(DataStoreEnum.KEY_DOWNLOADED_FILE_PATH, null);
        if(downloadedPath == null) {
            return "";
        }
        return downloadedPath;
    }

    /**
     * 获取已下载商店未安装的版本
     *
     * @return 版本号
     */
    public long getDownloadedVersionCode() {
        Long versionCode = DatastoreHelper.Companion.getInstance().getLongByJava(DataStoreEnum.KEY_DOWNLOADED_VERSIONCODE, null);
        // Returns 0 when nothing has been recorded, so any real downloaded version code is larger
        // in cacheDownloadedVersion.
        if(versionCode == null) {
            return 0L;
        }
        return versionCode;
    }

    /**
     * 是否已经下载过版本文件，需要升级
     *
     * @return true下载过且没安装，false没下载或下载的包有问题
     */
    public boolean hasDownloadedUpgrade() {
        //底包版本小于已下载的版本，说明已下载，能升级
        return !TextUtils.isEmpty(getDownloadedFilePath())
                && new File(getDownloadedFilePath()).exists()
                && getDownloadedVersionCode() > Integer.valueOf(AppConfig.VERSION_CODE);
    }

    /**
     * Tries each store package in order with a market details URI for this app, and stops at the
     * first launch that does not throw. When every attempt throws, nothing happens and no error
     * reaches the caller.
     */
    public static void openAppMarket(Activity activity) {
        String packName = AppContext.getContext().getPackageName();
        String[] marketIntents = {"", "", "", "",
                "", "", "", "",
                "", ""};
        for (String market : marketIntents) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName));
                intent.setPackage(market);
                intent.setFlags(0x14000000);
                activity.startActivityForResult(intent, 1111);
                return;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取最近一次更新的信息
     *
     * @return 最近一次更新的日志
     */
    public final String getUpgradeMsg() {
        String upgradeMsg = DatastoreHelper.Companion.getInstance().getStringByJava(DataStoreEnum.KEY_APK_UPGRADE_MSG, null);
        if(upgradeMsg == null) {
            return "";
        }
        return upgradeMsg;
    }

    /**
     * 读取上次弹app更新时间
     * @return 上次显示更新时间
     */
    public long getLastShowUpgradeTime() {
        Long lastTime = DatastoreHelper.Companion.getInstance().getLongByJava(DataStoreEnum.KEY_LAST_SHOW_UPGRADE_TIME, null);
        if (lastTime == null) {
            return 0;
        }
        return lastTime;
    }

    /**
     * The store name is cached after the first non-empty result. While it is null or empty, each
     * call rebuilds marketIntent from the device brand. An unlisted brand leaves the name
     * unchanged and the intent without a target package.
     */
    public final String resolveStoreName() {
        if (!TextUtils.isEmpty(storeName)) {
            return storeName;
        }
        String packName = AppContext.getContext().getPackageName();
        marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName));
        if (DeviceBrandUtils.isXiaomi()) {
            storeName = "";
            marketIntent.setPackage("");
        } else if (DeviceBrandUtils.isHonor()) {
            storeName = "HONOR";
            marketIntent.setPackage("com.hihonor.appmarket");
        } else if (DeviceBrandUtils.isMeizu()) {
            storeName = "";
            marketIntent.setPackage("");
        } else if (DeviceBrandUtils.isSamsung()) {
            storeName = "";
            marketIntent.setPackage("");
        } else if (DeviceBrandUtils.isOppo()) {
            storeName = "OPPO";
            // Uses the first package when it is installed and enabled. Otherwise, or when
            // getPackageInfo throws because the package is absent, it uses the second.
            try {
                PackageInfo storeInfo = AppContext.getContext().getPackageManager().getPackageInfo("com.oppo.market", 0);
                if (storeInfo != null && storeInfo.applicationInfo != null && storeInfo.applicationInfo.enabled) {
                    marketIntent.setPackage("com.oppo.market");
                } else {
                    marketIntent.setPackage("com.heytap.market");
                }
            } catch (Exception e) {
                //ignore
                marketIntent.setPackage("com.heytap.market");
            }
        } else if (DeviceBrandUtils.isVivo()) {
            storeName = "VIVO";
            marketIntent.setPackage("");
        }
        marketIntent.setFlags(0x14000000);
        return storeName;
    }

    //返回版本号
    public int getVersionCode() {
        PackageManager manager;
        PackageInfo info = null;
        // Stays -1 when the lookup throws, which canAutoUpgrade matches only against a -1 filter
        // entry.
        int versionCode = -1;
        try {
            manager = AppContext.getContext().getPackageManager();
            info = manager.getPackageInfo(AppContext.getContext().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Creates the ApkUpdater once; later calls return at once, even with a different Application.
     * The key, secret and app name come from config when non-blank and otherwise keep their
     * defaults.
     */
    public void initUpdater(Application application) {
        if (UpgradeManager.apkUpdater != null) {
            return;
        }
        loadConfig();
        UpgradeManager.application = application;

        String appName = AppManager.getContext().getResources().getString(R.string.app_name);
        // Combines the channel and the default branch into the identifier passed to the library.
        String metaValue = AppConfig.getChannel() + "@MeloDApp_Android_" + AppConfig.getDefaultBranch();
        String appkey = "";
        String secret = "";
        if(config != null) {
            if(StringUtils2.isNotBlank(config.appkey)) {
                appkey = config.appkey;
            }
            if(StringUtils2.isNotBlank(config.appsecret)) {
                secret = config.appsecret;
            }
            if(StringUtils2.isNotBlank(config.appName)) {
                appName = config.appName;
            }
        }
        // Runs before the library is set up, so storeName and marketIntent exist before any dialog
        // opens.
        resolveStoreName();

        EmasUpgradeManager.getInstance().initUpgrade(application, appkey, secret, appName, metaValue, AppConfig.getChannel());
        UpgradeManager.apkUpdater = new ApkUpdater(application);
    }

    public void loadConfig() {
        try {
            String configStr = ConfigFacade.getConfigValueOrDefault("cms_upgrade_config", "");
            new StringBuilder().append("initAGCConfig config = ").append(configStr);
            // An empty value leaves config as it was, and parse errors are swallowed with the same
            // result.
            if (configStr != null && !configStr.isEmpty()) {
                Gson gs = new Gson();
                UpgradeManager.config = gs.fromJson(configStr, UpgradeConfig.class);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Links the createUpgradeDialog buttons to the flow: accept calls onConfirm and deny calls
     * onCancel.
     */
    public interface UpgradeDialogCallback {
        void onConfirm();

        void onCancel();
    }

}
