/*
 * Shows an upgrade prompt that back presses and outside touches cannot close, and switches between
 * an install button and a download progress bar. The owner calls updateProgress while downloading
 * and resetToInstall when the download is done. The downloading flag set by these calls decides
 * whether the deny button closes the dialog or only shows a toast. Views are found in onCreate, so
 * resetToInstall and updateProgress must not be called before the dialog has been created.
 */
package com.evnofen.aimusic.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.ToastHelper;
import com.evnofen.aimusic.utils.DataStoreEnum;
import com.evnofen.aimusic.utils.DatastoreHelper;

public class UpgradeDialog extends Dialog {

    /**
     * Set to true by updateProgress and to false by resetToInstall; while it is true the deny
     * button will not close the dialog.
     */
    public boolean downloading = false;
    public boolean forceUpdate;

    public UpgradeDialog(Context context, boolean cancelable) {
        super(context, R.style.upgrade_dialog);
        // The dialog is always non-cancelable, whatever the second argument is, so it closes only
        // through the deny button, the exit link or dismissDialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Read only in onCreate. When true, the deny button and the current version are shown.
        // When false, both are hidden and the exit link is shown instead.
        this.forceUpdate = cancelable;
    }

    public ProgressBar progressBar;
    public TextView percentText;
    public TextView nowVersionText;
    public TextView newVersionText;
    public TextView forceUpdateText;
    public LinearLayout progressLayout;
    public TextView installButton;
    public ImageView denyButton;

    public void onDenyClicked() {
        if (!downloading) {
            // Before closing, stores UpgradeManager.config.lastAppVersionCode under
            // APP_LAST_UPGRADE_VERSION, so the version the user declined is remembered.
            DatastoreHelper.Companion.getInstance().saveInt(DataStoreEnum.APP_LAST_UPGRADE_VERSION, UpgradeManager.config.lastAppVersionCode, false);
            if(isShowing()){
                dismiss();
            }
        } else {
            ToastHelper.INSTANCE.showMessage("正在下载，请稍等");
        }
    }

    /** Closes the dialog if it is on screen, whatever the download state. */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setNewVersion(String version) {
        if (newVersionText != null) {
            // Adds a "V" prefix, so "1.2.0" is shown as "V1.2.0". Before onCreate the view is null
            // and the call does nothing.
            newVersionText.setText("V" + version);
        }
    }

    public void resetToInstall() {
        downloading = false;
        installButton.setVisibility(View.VISIBLE);
        installButton.setText("安装");
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Takes a whole percent: 42 shows "42%" and sets the bar to 42. Each call hides the install
     * button and marks the dialog as downloading.
     */
    public void updateProgress(int progress) {
        installButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        downloading = true;
        if (progressBar != null) {
            percentText.setText(progress + "%");
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        denyButton = findViewById(R.id.dialog_upgrade_deny);
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDenyClicked();
            }
        });
        percentText = findViewById(R.id.tvUpdatePercent);
        nowVersionText = findViewById(R.id.tvNowVersion);
        newVersionText = findViewById(R.id.tvNewVersion);
        forceUpdateText = findViewById(R.id.tvForceUpdate);
        progressLayout = findViewById(R.id.llProgressBar);
        installButton = findViewById(R.id.dialog_upgrade_accept);
        newVersionText = findViewById(R.id.tvNewVersion);
        progressBar = findViewById(R.id.pb);


        //退出APP，
        //有下划线功能

        SpannableString spannableString = new SpannableString("退出APP");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The text "退出APP" is five characters long, so the range 0 to 5 underlines all of it.
        spannableString.setSpan(underlineSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forceUpdateText.setText(spannableString);
        forceUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then exits the app through AppManager.
                dismiss();
                AppManager.finishAndExit(true);
            }
        });
        //可取消会显示denyBtn,否则不会
        if (forceUpdate) {
            denyButton.setVisibility(View.VISIBLE);
            forceUpdateText.setVisibility(View.GONE);
            nowVersionText.setVisibility(View.VISIBLE);
        } else {
            denyButton.setVisibility(View.GONE);
            forceUpdateText.setVisibility(View.VISIBLE);
            nowVersionText.setVisibility(View.GONE);
        }
        nowVersionText.setText("当前版本V0.7.2.008");
    }
}
