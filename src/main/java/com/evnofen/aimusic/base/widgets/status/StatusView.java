/*
 * Inflates a status layout with an image, a tips text, an operation button and a container, and
 * keeps direct references so callers can change them after construction. The root is inflated
 * without a parent, so the caller must add getRootView() to a parent itself.
 */
package com.evnofen.aimusic.base.widgets.status;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnofen.aimusic.R;

public class StatusView {
    public View container;
    public ImageView imageView;
    public View rootView;
    public TextView tipsText;
    public TextView operationButton;

    public StatusView(Context context) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.rk_scroller_common_status_layout, null);
        this.imageView = (ImageView) this.rootView.findViewById(R.id.multi_status_layout_iv_image);
        this.tipsText = (TextView) this.rootView.findViewById(R.id.multi_status_layout_tv_tips);
        this.operationButton = (TextView) this.rootView.findViewById(R.id.multi_status_layout_btn_operation);
        this.container = this.rootView.findViewById(R.id.container);
        // An empty click listener still makes the root clickable, so taps on blank areas are
        // consumed here instead of reaching views underneath.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public View getRootView() {
        return this.rootView;
    }

    public void setBackgroundRes(int i) {
        this.rootView.setBackgroundResource(i);
    }

    public void setOperationClickListener(View.OnClickListener onClickListener) {
        this.operationButton.setOnClickListener(onClickListener);
    }

    /**
     * The cast requires the image's parent in the inflated layout to be a LinearLayout; any other
     * parent type throws ClassCastException.
     */
    public void setImageTopMargin(int i) {
        ((LinearLayout.LayoutParams) this.imageView.getLayoutParams()).topMargin = i;
    }

    public void setOperationText(String str) {
        this.operationButton.setText(str);
        // A null or empty label hides the button; any other text shows it.
        this.operationButton.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
    }

    public void setOperationVisible(boolean visible) {
        this.operationButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTipsText(String str) {
        this.tipsText.setText(str);
    }
}
