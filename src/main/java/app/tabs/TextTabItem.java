/*
 * Tab with an icon, a text label and a red dot view, all looked up after the base constructor
 * inflates the layout. Selection shows the selected icon, turns the text white and bounces the
 * icon; unselection stops the bounce and restores the normal icon and a dimmed text colour.
 */
package app.tabs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnofen.aimusic.R;

/**
 * 有标题的button
 */
public class TextTabItem extends BaseTab {

    public int iconRes;
    public int selectedIconRes;
    public String text;

    public ImageView iconView;
    public TextView textView;
    public View redDot;
    public ObjectAnimator bounceAnimator;


    public TextTabItem(Context context, String title) {
        super(context, title);
        bindViews();
    }

    private void bindViews() {
        iconView = findView(R.id.iv_tab_icon);
        // FIT_XY stretches the image to the view bounds, ignoring its aspect ratio.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        textView = findView(R.id.tv_tab_text);
        redDot = findView(R.id.view_red_dot);
    }

    private void startBounce() {
        // Same bounce as the floating tab: 500 ms on first use, then the running bounce is ended
        // and replayed at 300 ms.
        if (bounceAnimator == null) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
            bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(iconView, scaleX, scaleY);
            bounceAnimator.setDuration(500L);
        } else {
            cancelBounce();
            bounceAnimator.setDuration(300L);
        }

        if (bounceAnimator != null) {
            try {
                bounceAnimator.start();
            } catch (Exception ignored) {
            }
        }
    }

    private void cancelBounce() {
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.end();
        }
    }

    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.cy_base_tab_item_layout, null);
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        // No fallback to iconRes here, unlike the floating tab; selectedIconRes is applied as
        // stored.
        iconView.setImageResource(selectedIconRes);
        textView.setTextColor(Color.WHITE);
        startBounce();
    }

    @Override
    public void onTabUnselected() {
        super.onTabUnselected();
        cancelBounce();
        iconView.setImageResource(iconRes);
        // #80ffffff is white at alpha 0x80, about half opacity.
        textView.setTextColor(Color.parseColor("#80ffffff"));
    }


    public void setIconRes(int res) {
        iconRes = res;
        // Updates the image immediately even while the tab is active; setSelectedIconRes only
        // stores its value for the next selection.
        iconView.setImageResource(res);
    }

    public void setSelectedIconRes(int res) {
        selectedIconRes = res;
    }

    public void setText(String text) {
        this.text = text;
        this.textView.setText(text);
    }
}
