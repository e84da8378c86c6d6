/*
 * Click handler for the install dialog's accept button: it reports confirmation to the supplied
 * UserAction when there is one, then dismisses whatever dialog UpgradeManager currently holds.
 */
package com.evnofen.aimusic.upgrade;

import android.view.View;

import com.taobao.update.adapter.UserAction;

public class AcceptClickListener implements View.OnClickListener {

    public final UpgradeManager manager;
    public final UserAction userAction;

    public AcceptClickListener(UpgradeManager manager, UserAction userAction) {
        this.manager = manager;
        this.userAction = userAction;
    }

    @Override
    public void onClick(View v) {
        if (userAction != null) {
            userAction.onConfirm();
        }
        UpgradeManager.getUpgradeDialog().dismissDialog();
    }
}
