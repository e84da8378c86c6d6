/*
 * Dialog whose constructor always applies the app's base_Dialog style.
 */
package com.evnofen.aimusic.features.components;

import android.app.Dialog;
import android.content.Context;

import com.evnofen.aimusic.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.base_Dialog);
    }
}
