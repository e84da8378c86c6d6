/*
 * Handles the buttons of the download-offer dialog built by UpgradeManager.showUpdateDialog.
 * Confirm marks an upgrade as running. It then either sends the user to an app store, calling
 * onCancel on the library's action, or saves the release notes, shows a downloading toast and
 * confirms the action. Cancel with forceUpgrade set declines the action and clears the running
 * flag.
 */
package com.evnofen.aimusic.upgrade;

import android.app.Activity;
import android.content.Intent;

import com.taobao.update.adapter.UserAction;
import com.taobao.update.common.dialog.CustomUpdateInfo;
import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.ToastHelper;

public class StoreUpgradeCallback implements UpgradeManager.UpgradeDialogCallback {

    public final UpgradeManager manager;
    public final CustomUpdateInfo updateInfo;
    public final UserAction userAction;
    public final Activity activity;
    public final boolean forceUpgrade;

    public StoreUpgradeCallback(UpgradeManager manager, CustomUpdateInfo updateInfo, UserAction userAction, Activity activity, boolean forceUpgrade) {
        this.manager = manager;
        this.updateInfo = updateInfo;
        this.userAction = userAction;
        this.activity = activity;
        this.forceUpgrade = forceUpgrade;
    }

    @Override
    public void onConfirm() {
        UpgradeManager.setUpgrading(true);
        // The store branch first tries the market intent built by resolveStoreName. When that
        // intent is null, or launching it throws, openAppMarket tries its own list of store
        // packages.
        if (manager.shouldUpdateViaStore()) {
            userAction.onCancel();
            Intent marketIntent = UpgradeManager.getMarketIntent();
            if (marketIntent != null) {
                try {
                    activity.startActivityForResult(UpgradeManager.getMarketIntent(), 1111);
                    return;
                } catch (Exception e) {
                    //ignore
                }
            }
            UpgradeManager.openAppMarket(activity);
        } else {
            //记录下更新的信息，用于更新完成后的提示
            manager.saveUpgradeMsg(updateInfo.getInfo());
            ToastHelper.INSTANCE.showMessage(AppManager.getContext().getResources().getString(R.string.upgrade_downloading));
            userAction.onConfirm();
        }
    }

    @Override
    public void onCancel() {
        // Without forceUpgrade, dismissing the dialog still calls onConfirm on the action. Only
        // the forced case calls onCancel and resets the flag.
        if (!forceUpgrade) {
            userAction.onConfirm();
        } else {
            userAction.onCancel();
            UpgradeManager.setUpgrading(false);
        }
    }
}
