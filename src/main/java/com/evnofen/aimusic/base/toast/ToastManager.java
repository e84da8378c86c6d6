/*
 * Shows short messages either as platform toasts or as a caller-supplied view added to a window.
 * show and showWithoutWait queue a message with what 1 carrying a ToastRecord. dismiss queues what
 * 2. ToastHandler processes both on the main looper, so showRecord and dismissRecord always run on
 * the main thread and share currentRecord without locking. For window-based records, showRecord
 * adds the view and schedules a delayed what 2 that removes it. A lifecycle callback changes the
 * current view's visibility when the app goes to the background or foreground. When an activity
 * resumes, it moves an APP_WIN view into that activity's window.
 */
package com.evnofen.aimusic.base.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evnofen.aimusic.AppContextHolder;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.lifecycle.Callback;
import com.evnofen.aimusic.base.lifecycle.SimpleCallback;

import toast.SystemToast;
import toast.ToastApi;

import threading.MainThreadRunner;
import collection.ListUtils;
import com.evnofen.aimusic.base.ScreenUtils;
import logging.Logger;
import appcontext.AppContextProvider;

import java.util.List;

/**
 * Only one record is current at a time; showing a new one first removes the previous record's
 * view.
 */
public final class ToastManager implements ToastApi {
    /**
     * Computed once at class load, so the app context must already be available then: five percent
     * of the span between the maximum and minimum fling speeds, e.g. (8000 - 50) * 0.05 = 397
     * pixels per second.
     */
    public static final int FLING_THRESHOLD = (int) ((ViewConfiguration.get(AppContextProvider.getAppContext()).getScaledMaximumFlingVelocity() - ViewConfiguration.get(AppContextProvider.getAppContext()).getScaledMinimumFlingVelocity()) * 0.05f);
    public Handler handler;
    public boolean visible = false;
    public boolean touchable = false;
    public GestureDetector gestureDetector;
    public Callback lifecycleCallback;
    /**
     * Read only by createLayoutParams and the lifecycle callbacks; while false the view stays an
     * application window and background or foreground changes leave it as it is.
     */
    public boolean hiddenByActivity;
    /**
     * Holds the last COMMON_WITHOUT_WAIT toast so a later message can update it in place instead
     * of queuing another.
     */
    public Toast toast;
    /**
     * Set by dismissRecord; it is the record being shown, or null after a dismiss, an exclusion or
     * a failed reattach.
     */
    public ToastRecord currentRecord;

    /**
     * Shared by every window-based record through the lazily built gestureDetector.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            new StringBuilder().append("#onFling, velocityX:").append(velocityX).append(", velocityY:").append(velocityY).append(", FLING_THRESHOLD:").append(ToastManager.FLING_THRESHOLD);
            boolean intercepted = false;
            // Only a fast upward fling dismisses: velocityY is negative upward, so with a
            // threshold of 397 a velocityY of -500 passes (-397 >= -500). Downward, sideways and
            // slower flings are not consumed.
            if ((float) (-ToastManager.FLING_THRESHOLD) >= velocityY) {
                intercepted = true;
                dismiss();
            }

            return intercepted;
        }
    };

    @Override
    public long show(String text, int duration) {
        ToastManager.ToastRecord record = new ToastManager.ToastRecord(ToastManager.Style.COMMON, duration);
        record.message = text;
        // Sending rather than calling showRecord lets callers use any thread; the record is
        // processed later on the main looper.
        Message msg = handler.obtainMessage(1);
        msg.obj = record;
        handler.sendMessage(msg);
        // The id is the creation time in milliseconds, so two records made in the same millisecond
        // share an id.
        return record.id;
    }

    @Override
    public long showWithoutWait(String text, int duration) {
        ToastManager.ToastRecord record = new ToastManager.ToastRecord(ToastManager.Style.COMMON_WITHOUT_WAIT, duration);
        record.message = text;
        Message msg = handler.obtainMessage(1);
        msg.obj = record;
        handler.sendMessage(msg);
        return record.id;
    }

    @Override
    public void dismiss() {
        try {
            if (this.toast != null) {
                // Cancelling here hides a platform toast at once, while the queued message below
                // removes any window-based view.
                this.toast.cancel();
            }
        } catch (Exception ignored) {
        }

        // Handled as dismissRecord(null), which also clears currentRecord.
        handler.sendMessage(handler.obtainMessage(2));
    }

    public final void bindTouchListener(ToastRecord record) {
        // COMMON records are shown by SystemToast and have no view of their own, so they get no
        // swipe handling.
        if (record.style != ToastManager.Style.COMMON) {
            if (gestureDetector == null) {
                // Created on first use and then reused for every later record.
                gestureDetector = new GestureDetector(AppContextProvider.getAppContext(), gestureListener);
            }

            record.view.setOnTouchListener((v, event) -> {
                return gestureDetector.onTouchEvent(event);
            });
        }
    }

    /**
     * Swaps currentRecord for newRecord before removing the old view, so a failed removal still
     * leaves the new record current.
     */
    public final void dismissRecord(ToastRecord newRecord) {
        Logger.trace("doDismiss");
        // Drops a pending auto-dismiss so a timer started for an earlier record cannot close the
        // one about to be shown.
        handler.removeMessages(2);
        ToastRecord oldRecord = currentRecord;
        currentRecord = newRecord;
        new StringBuilder().append("doDismiss, oldOne:").append(oldRecord).append(", newOne:").append(newRecord);
        if (oldRecord != null) {
            visible = false;
            touchable = false;
            // Records shown through a platform toast have no view or window manager and are only
            // forgotten here.
            if (oldRecord.windowManager != null && oldRecord.view != null) {
                try {
                    oldRecord.windowManager.removeView(oldRecord.view);
                } catch (Exception e) {
                    new StringBuilder().append("doDismiss, ex:").append(e);
                }
            }
        }

    }

    @SuppressLint("WrongConstant")
    public final void showRecord(ToastRecord record) {
        Logger.trace("doShow");
        int duration = record.duration;
        // COMMON and COMMON_WITHOUT_WAIT pass only 1 or 0 to the system toast. Other styles turn
        // duration into milliseconds: 0 becomes 2000, 1 becomes 4000, any negative value becomes
        // 2000, and other values such as 3000 stay as they are.
        if (record.style == ToastManager.Style.COMMON || record.style == ToastManager.Style.COMMON_WITHOUT_WAIT) {
            duration = duration == 1 ? 1 : 0;
        } else {
            switch(duration) {
                case 0:
                    duration = 2000;
                    break;
                case 1:
                    duration = 4000;
                    break;
                default:
                    if (duration < 0) {
                        duration = 2000;
                    }
            }
        }

        // Stored back so the record, its toString and later reattachment see the normalized value.
        record.duration = duration;
        // Makes this record current and removes the previous record's view before anything new is
        // displayed.
        dismissRecord(record);
        new StringBuilder().append("doShow, record:").append(record);
        if (record.style == ToastManager.Style.COMMON) {
            try {
                SystemToast.show(AppContextProvider.getAppContext(), record.message, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (record.style == ToastManager.Style.COMMON_WITHOUT_WAIT) {
            try {
                // A new toast is made when there is none or its view has no parent; if getView()
                // returns null, a new one is made every time. Otherwise the showing toast just
                // changes text and duration, so nothing waits in the system queue.
                if (this.toast == null || this.toast.getView() == null || this.toast.getView().getParent() == null) {
                    this.toast = Toast.makeText(AppContextProvider.getAppContext(), record.message, duration);
                    this.toast.show();
                } else {
                    this.toast.setDuration(duration);
                    this.toast.setText(record.message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            boolean excluded = false;
            // currentRecord is this record here because dismissRecord(record) has just run. When
            // the exclusion list is non-empty, hostActivity must be set or this line throws.
            if (!ListUtils.isEmpty(this.currentRecord.excludedActivities)) {
                ToastRecord current = this.currentRecord;
                excluded = current.excludedActivities.contains(current.hostActivity.getClass());
            }

            // A record whose host activity is excluded is never added and stops being current.
            if (excluded) {
                dismissRecord(null);
            } else {
                try {
                    // The record must already carry its view and a window manager; both show and
                    // dismiss animations are requested.
                    record.windowManager.addView(record.view, this.createLayoutParams(record, true, true));
                    this.bindTouchListener(record);
                    // Auto-dismiss after the normalized duration, e.g. duration 1 arrives here as
                    // 4000 ms.
                    handler.sendMessageDelayed(handler.obtainMessage(2), (long) duration);
                } catch (Exception e) {
                    new StringBuilder().append("doShow, ex:").append(e.getMessage());
                    // A failed add clears currentRecord, so reattachWindow will not later try to
                    // move a view that was never shown.
                    dismissRecord(null);
                }

            }
        }
    }

    /**
     * Starts from fixed defaults. When the record carries FrameLayout parameters, these replace
     * the gravity, vertical offset, width and height.
     */
    public final WindowManager.LayoutParams createLayoutParams(ToastRecord record, boolean isShowAnim, boolean isDismissAnim) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = -2;
        params.width = -2;
        params.format = -2;
        params.gravity = 81;
        params.setTitle("Toast");
        // Both flags choose the fade style; one flag alone chooses a one-way slide; neither leaves
        // no window animation. Every caller shown passes true, true.
        if (isShowAnim && isDismissAnim) {
            params.windowAnimations = R.style.toast_alpha_anim;
        } else if (isShowAnim) {
            params.windowAnimations = R.style.toast_translate_anim_only_enter;
        } else if (isDismissAnim) {
            params.windowAnimations = R.style.toast_translate_anim_only_exit;
        }

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // An overlay window is used only when hiddenByActivity is set and overlay permission has
        // been granted; otherwise it is an application window.
        if (hiddenByActivity && Settings.canDrawOverlays(AppContextHolder.getContext())) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        params.flags = 168;
        FrameLayout.LayoutParams layoutParams = record.layoutParams;
        // A positive bottom margin becomes the vertical offset; otherwise the top margin is used,
        // which may be zero.
        if (layoutParams != null) {
            params.gravity = layoutParams.gravity;
            if (layoutParams.bottomMargin > 0) {
                params.y = layoutParams.bottomMargin;
            } else {
                params.y = layoutParams.topMargin;
            }

            // Only the left margin is read and applied to both sides, e.g. 1080 - 24 * 2 = 1032
            // pixels wide.
            params.width = ScreenUtils.getScreenWidth() - layoutParams.leftMargin * 2;
            params.height = layoutParams.height;
        }

        return params;
    }

    /**
     * Runs from onActivityResumed; moves only an APP_WIN record into the window of the activity
     * that just resumed.
     */
    public final void reattachWindow(Activity activity) {
        Logger.trace("reattachWindow");
        if (this.currentRecord != null && this.currentRecord.style == ToastManager.Style.APP_WIN) {
            new StringBuilder().append("reattachWindow, record:").append(this.currentRecord);
            // Already hosted by this activity, so the view stays attached.
            if (this.currentRecord.hostActivity == activity) {
                return;
            }

            // Excluded activities keep the view in its previous window instead of receiving it.
            if (!ListUtils.isEmpty(this.currentRecord.excludedActivities) && this.currentRecord.excludedActivities.contains(activity.getClass())) {
                return;
            }

            try {
                // Removal from the old window may fail, e.g. when that window is gone; it is
                // ignored so the add below is still tried.
                this.currentRecord.windowManager.removeView(this.currentRecord.view);
            } catch (Exception e) {
                new StringBuilder().append("reattachWindow removeView ex:").append(e.getMessage());
            }

            boolean attached = false;
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                this.currentRecord.windowManager = windowManager;
                attached = true;
            }

            // The record is dropped when no window manager is found or the add fails, leaving the
            // view attached nowhere.
            boolean shouldRecycle = !attached;
            if (attached) {
                try {
                    this.currentRecord.windowManager.addView(this.currentRecord.view, this.createLayoutParams(this.currentRecord, true, true));
                    this.currentRecord.hostActivity = activity;
                } catch (Exception e) {
                    new StringBuilder().append("reattachWindow, addView ex:").append(e.getMessage());
                    shouldRecycle = true;
                }
            }

            // With currentRecord null, the still-pending timed dismiss later finds nothing to
            // remove.
            if (shouldRecycle) {
                this.currentRecord = null;
            }
        }
    }

    /**
     * Field initializers such as gestureListener run before this body; the callback registered at
     * the end keeps this instance reachable from AppContextHolder.
     */
    public ToastManager() {
        // Bound to the main looper, so the show and dismiss messages are processed on the UI
        // thread whatever thread sends them.
        this.handler = new ToastManager.ToastHandler(Looper.getMainLooper());
        this.hiddenByActivity = false;
        this.lifecycleCallback = new SimpleCallback() {
            @Override
            public void onAppBackground(Activity activity) {
                super.onAppBackground(activity);
                MainThreadRunner.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (hiddenByActivity && currentRecord != null && currentRecord.view != null) {
                            currentRecord.view.setVisibility(8);
                        }

                    }
                });
            }

            @Override
            public void onAppForeground(Activity activity) {
                super.onAppForeground(activity);
                MainThreadRunner.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (hiddenByActivity && currentRecord != null && currentRecord.view != null) {
                            currentRecord.view.setVisibility(0);
                        }

                    }
                });
            }

            @Override
            public void onActivityResumed(Activity activity) {
                new StringBuilder().append("onActivityResumed, activity:").append(activity).append(", this:").append(this.hashCode());
                // Reattachment runs 20 ms after the resume callback rather than inside it.
                MainThreadRunner.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        reattachWindow(activity);
                    }
                }, 20L);
            }
        };
        AppContextHolder.registerActivityCallback(this.lifecycleCallback);
    }

    /**
     * COMMON uses SystemToast; COMMON_WITHOUT_WAIT uses the reused platform Toast; SUB_WIN and
     * APP_WIN add the record's view to a window, and only APP_WIN follows the resumed activity.
     */
    public enum Style {
        COMMON,
        COMMON_WITHOUT_WAIT,
        SUB_WIN,
        APP_WIN
    }

    /**
     * Carries one request from show through the handler to display. The view, host activity,
     * window manager, layout parameters and exclusion list are not set by the show methods.
     */
    public static class ToastRecord {
        public long id;
        public View view;
        public Activity hostActivity;
        public WindowManager windowManager;
        public FrameLayout.LayoutParams layoutParams;
        public Style style;
        public String message;
        /**
         * Raw value from the caller until showRecord rewrites it to the normalized one.
         */
        public int duration;
        public List<Class<? extends Activity>> excludedActivities;

        @Override
        public String toString() {
            return "ToastRecord{id=" + this.id + ", style=" + this.style + ", message='" + this.message + '\'' + ", duration=" + this.duration + ", hostActivity=" + this.hostActivity + '}';
        }

        public ToastRecord(Style style, int duration) {
            // Used as the id returned by show and showWithoutWait.
            this.id = System.currentTimeMillis();
            this.style = style;
            this.duration = duration;
        }
    }

    /**
     * Bridges queued requests into showRecord and dismissRecord on the looper it was built with.
     */
    public class ToastHandler extends Handler {
        public ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // What 1 without a ToastRecord payload is ignored; what 2 always dismisses; other
            // codes do nothing.
            switch(msg.what) {
                case 1:
                    ToastManager.ToastRecord record = null;
                    Object o = msg.obj;
                    if (o instanceof ToastManager.ToastRecord) {
                        record = (ToastManager.ToastRecord) o;
                    }

                    if (record != null) {
                        showRecord(record);
                    }
                    break;
                case 2:
                    dismissRecord(null);
            }

        }
    }
}
