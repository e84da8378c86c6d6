/*
 * Receives activity lifecycle callbacks, counts started activities to tell foreground from
 * background, and passes each event on to registered listeners. Listeners sit in a list guarded by
 * its own lock, and each dispatch loops over the list returned by getListenersSnapshot, which is
 * taken under that lock. The static initialized flag turns true after the first activity creation:
 * listeners present then get onFirstCreated with that activity, and later registrants get it at
 * once with null. The adapter class gives empty defaults, except for the two transition callbacks,
 * which post a switch log.
 */
package com.evnofen.aimusic.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.tracking.LogServer;
import app.util.CollectionUtils;
import com.evnofen.aimusic.AppManager;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

  /**
   * Started minus stopped activities; a value above zero means some activity is visible.
   */
  public int startedCount = 0;
  public final List<LifecycleListener> listeners = new ArrayList<>();
  /**
   * Static, so it is shared by every tracker instance and stays true for the process once the
   * first activity has been created.
   */
  public static boolean initialized;

  public final List<LifecycleListener> getListenersSnapshot() {
    synchronized (listeners) {
      return CollectionUtils.copyList(listeners);
    }
  }

  public boolean isForeground() {
    return this.startedCount > 0;
  }

  public AppForegroundTracker() {

  }

  public void addListener(LifecycleListener lifecycleListener) {
    synchronized (listeners) {
      if (!this.listeners.contains(lifecycleListener)) {
        listeners.add(lifecycleListener);
      }
    }

    // A listener added after the first creation has missed that event, so it is told now with a
    // null activity; a duplicate add skips the list but still gets this call.
    if (initialized && lifecycleListener != null) {
      lifecycleListener.onFirstCreated(null);
    }


  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    new StringBuilder().append("onActivityCreated, activity:").append(activity.getClass().getCanonicalName());
    for (LifecycleListener lifecycleListener : getListenersSnapshot()) {
      // Before the first creation each listener gets onFirstCreated and then onCreated for this
      // activity, in that order.
      if (!initialized) {
        lifecycleListener.onFirstCreated(activity);
      }

      lifecycleListener.onCreated(activity);
    }
    AppManager.trackActivityCreated(activity);
    // The flag is set only after the loop, so every listener in the snapshot sees the first
    // creation.
    if (!initialized) {
      initialized = true;
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    new StringBuilder().append("onActivityDestroyed, activity:").append(activity.getClass().getCanonicalName());
    // AppManager records the destruction before the listeners run, the reverse of creation, where
    // the listeners run first.
    AppManager.trackActivityDestroyed(activity);
    for (LifecycleListener lifecycleListener : getListenersSnapshot()) {
      lifecycleListener.onDestroyed(activity);
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    new StringBuilder().append("onActivityPaused, activity:").append(activity.getClass().getCanonicalName());
    for (LifecycleListener lifecycleListener : getListenersSnapshot()) {
      lifecycleListener.onActivityPaused(activity);
    }
  }


  @Override
  public void onActivityResumed(Activity activity) {
    new StringBuilder().append("onActivityResumed, activity:").append(activity.getClass().getCanonicalName());
    AppManager.trackActivityResumed(activity);
    for (LifecycleListener lifecycleListener : getListenersSnapshot()) {
      lifecycleListener.onActivityResumed(activity);
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

  }

  @Override
  public void onActivityStarted(Activity activity) {
    int i = this.startedCount;
    this.startedCount = i + 1;
    new StringBuilder().append("onActivityStarted, activity:").append(activity.getClass().getCanonicalName()).append(", oldFgCount:").append(i).append(", newFgCount:").append(this.startedCount);
    for (LifecycleListener lifecycleListener : getListenersSnapshot()) {
      lifecycleListener.onActivityStarted(activity);
    }

    // Example: with no started activity, i is 0 and the count becomes 1, so onEnterForeground
    // fires after all onActivityStarted calls; a second started activity gives i 1 and no
    // transition.
    if (i <= 0 && this.startedCount > 0) {
      for (LifecycleListener lifecycleListener : getListenersSnapshot()) {
        lifecycleListener.onEnterForeground(activity);
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    int i = this.startedCount;
    this.startedCount = i - 1;
    new StringBuilder().append("onActivityStopped, activity:").append(activity.getClass().getCanonicalName()).append(", oldFgCount:").append(i).append(", newFgCount:").append(this.startedCount);
    // Only the step from a positive count to zero or below fires onEnterBackground; a new activity
    // is started before the old one is stopped, so moving between activities keeps the count
    // positive.
    if (i > 0 && this.startedCount <= 0) {
      for (LifecycleListener lifecycleListener : getListenersSnapshot()) {
        lifecycleListener.onEnterBackground(activity);
      }
    }
  }

  public interface LifecycleListener {
    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityStarted(Activity activity);

    void onCreated(Activity activity);

    void onDestroyed(Activity activity);

    void onEnterBackground(Activity activity);

    void onEnterForeground(Activity activity);

    void onFirstCreated(Activity activity);
  }

  /**
   * Subclasses override only the callbacks they need; overriding the two transition methods
   * without calling super drops their log.
   */
  public static abstract class LifecycleListenerAdapter implements LifecycleListener {
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onCreated(Activity activity) {
    }

    @Override
    public void onDestroyed(Activity activity) {
    }

    @Override
    public void onEnterBackground(Activity activity) {
      // Posts with the keys ih_sys and 1010 and switch_type backward; onEnterForeground sends the
      // same event with forward.
      HashMap<String, String> hashMap = new HashMap<>();
      hashMap.put("switch_type", "backward");
      LogServer.postLogs("ih_sys", "1010", hashMap);
    }

    @Override
    public void onEnterForeground(Activity activity) {
      HashMap<String, String> hashMap = new HashMap<>();
      hashMap.put("switch_type", "forward");
      LogServer.postLogs("ih_sys", "1010", hashMap);
    }
  }
}
