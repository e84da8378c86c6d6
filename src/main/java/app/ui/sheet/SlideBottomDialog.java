/*
 * A bottom-anchored dialog whose content slides up and fades in when shown, and slides down and
 * fades out before it is really dismissed. The setContentView overrides remember the content view
 * so both animations can run on it. dismiss hides the keyboard and starts the exit animation, and
 * Dialog.dismiss runs only after that animation ends. dismissing and dismissStartTime make
 * repeated dismiss calls no-ops, but the flag is treated as stale once 250 ms have passed.
 * onCreate anchors the window to the bottom, sets its layout, and on API 30 and above hides the
 * navigation bar.
 */
package app.ui.sheet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.evnofen.aimusic.R;

import com.evnofen.aimusic.base.ScreenUtils;

public class SlideBottomDialog extends Dialog {
    public View contentView;
    public boolean dismissing = false;
    public long dismissStartTime;

    /**
     * Has the same value as the 250 ms limit written as a literal in isDismissPending.
     */
    public static final int safeAnimDuration = 250;

    public SlideBottomDialog(Context context) {
        this(context, R.style.AppTheme_BottomSheet);
    }

    public SlideBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent means the layout root's own layout parameters from XML are
        // not applied.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams viewLayoutParams) {
        contentView = view;
        super.setContentView(view, viewLayoutParams);
    }

    public final void animateOut() {
        // With no content view set, this returns without animating, so dismiss() leaves the dialog
        // open.
        if (this.contentView == null) {
            return;
        }
        // Moves from the view's own position down by its full height while fading to transparent
        // over 200 ms. fillAfter keeps it hidden until the real dismiss happens.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
                // Marking the dialog as dismissing here makes further dismiss() calls return
                // early.
                dismissing = true;
                dismissStartTime = System.currentTimeMillis();
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // The real dismiss is posted to run after the animation callback returns, and any
                // exception it throws is swallowed.
                contentView.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            // Calling super.dismiss skips this class's override, so the exit
                            // animation is not started a second time.
                            SlideBottomDialog.super.dismiss();
                        } catch (Exception ignore) {
                        }
                    }
                });
            }
        });
        this.contentView.startAnimation(animationSet);
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
        // Returns early while an exit animation is still in progress.
        if (isDismissPending()) {
            return;
        }
        hideKeyboard();
        animateOut();
    }

    public final void animateIn() {
        View view = this.contentView;
        if (view == null) {
            return;
        }
        // The reverse of the exit animation: it rises from one view height below into place and
        // fades in over 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    public final void hideKeyboard() {
        if (!isKeyboardShown()) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView == null) {
                return;
            }
            // Uses the focused view's window token, falling back to the decor view when nothing
            // has focus.
            View focusedChild = decorView.findFocus();
            if (focusedChild == null) {
                focusedChild = decorView;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(focusedChild.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public final boolean isKeyboardShown() {
        Window window = getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return false;
        }
        // On API 30 and above, the keyboard counts as shown when the IME insets have a positive
        // bottom.
        if (Build.VERSION.SDK_INT >= 30) {
            Insets insets = null;
            if (decorView.getRootWindowInsets() != null) {
                insets = decorView.getRootWindowInsets().getInsets(WindowInsets.Type.ime());
            }
            return insets != null && insets.bottom > 0;
        }
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int height = decorView.getRootView().getHeight();
        // On older versions, for example, a 2000 px root with a visible frame ending at 1400
        // leaves 600 px below it, which is more than 300 (15%), so the keyboard counts as shown. A
        // 100 px navigation bar stays under that limit.
        int belowFrame = height - rect.bottom;
        return belowFrame > height * 0.15d;
    }

    public boolean isDismissPending() {
        // For example, a dismiss that started 300 ms ago exceeds the 250 ms limit, so the flag
        // resets and a new dismiss can proceed.
        if (this.dismissing && System.currentTimeMillis() - this.dismissStartTime > 250) {
            this.dismissing = false;
        }
        return this.dismissing;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clears the decor padding so the content reaches the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // Takes the shorter screen side. For example, 1080x2340 and 2340x1080 both give a width of
        // 1080.
        if (width >= height) {
            width = height;
        }
        attributes.width = width;
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Only this API 30+ branch hides the navigation bars, which then reappear temporarily
            // when the user swipes.
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, window.getDecorView());
                if (windowInsetsController != null) {
                    windowInsetsController.hide(WindowInsets.Type.navigationBars());
                    windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            }
            window.setGravity(Gravity.BOTTOM);
            // setLayout(-1, -2) requests MATCH_PARENT width and WRAP_CONTENT height, replacing the
            // width set from the attributes above.
            window.setLayout(-1, -2);
        }
    }

    @Override // android.app.Dialog
    public void show() {
        // A dialog that is already showing neither re-shows nor runs the entry animation again.
        if (isShowing()) {
            return;
        }
        try {
            // If showing throws, the stack trace is printed and animateIn still runs.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        animateIn();
    }
}
