package com.evnofen.aimusic.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.features.components.BaseDialog;

/**
 * Shows upgrade download progress with a title, percentage text, progress bar and a close button.
 * onCreate binds the views to public fields, so callers can update them only after the dialog has
 * been created. When MandatoryUpgradeManager reports a triggered app upgrade, the button is hidden
 * and the dialog cannot be cancelled.
 */
public class UpgradeProgressDialog extends BaseDialog implements View.OnClickListener {

    public TextView titleView;
    public TextView percentView;
    public TextView submitButton;
    public ProgressBar progressBar;

    public UpgradeProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button closes the dialog. Clicks on any other view routed here do
        // nothing.
        if (v == submitButton) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_progress);
        titleView = findViewById(R.id.title);
        percentView = findViewById(R.id.tvUpdatePercent);
        submitButton = findViewById(R.id.submit_btn);
        progressBar = findViewById(R.id.pb);
        submitButton.setOnClickListener(this);

        // A forced upgrade cannot be dismissed
        if (MandatoryUpgradeManager.INSTANCE.getAppUpgradeTriggered()) {
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Touching outside never closes the dialog, even for optional upgrades.
        setCanceledOnTouchOutside(false);
        if (MandatoryUpgradeManager.INSTANCE.getAppUpgradeTriggered()) {
            // Also blocks the back key, so only the app itself can close a forced upgrade.
            setCancelable(false);
        }
    }
}
