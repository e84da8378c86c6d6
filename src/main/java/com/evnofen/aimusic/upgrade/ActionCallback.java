/*
 * Adapts a UserAction to the dialog callback used by UpgradeManager.createUpgradeDialog. Confirm
 * and cancel are forwarded only when the action is non-null. Cancel also clears the shared
 * upgrading flag, so initAndCheckUpgrade and scheduled runs stop skipping.
 */
package com.evnofen.aimusic.upgrade;

import com.taobao.update.adapter.UserAction;

public class ActionCallback implements UpgradeManager.UpgradeDialogCallback {

    public final UpgradeManager manager;
    public final UserAction userAction;

    public ActionCallback(UpgradeManager manager, UserAction userAction) {
        this.manager = manager;
        this.userAction = userAction;
    }

    @Override
    public void onConfirm() {
        if (userAction != null) {
            userAction.onConfirm();
        }
    }

    @Override
    public void onCancel() {
        if (userAction != null) {
            userAction.onCancel();
            UpgradeManager.setUpgrading(false);
        }
    }
}
