/*
 * Drives per-frame animation callbacks on one thread. Callers register AnimationCallback objects,
 * and the handler asks Choreographer for frames only while its list is non-empty. Each frame goes
 * from the Choreographer callback through FrameDispatcher.dispatchFrame into doAnimationFrame,
 * which calls every ready callback and then posts the next frame if any callbacks remain. Removal
 * nulls a slot rather than shrinking the list, so a frame loop in progress keeps valid indices,
 * and the nulls are swept after that loop. Delayed callbacks are skipped until their start time
 * has passed.
 */
package animation;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;

public class AnimationHandler {
    // 每个线程保存一个共享变量
    public static final ThreadLocal<AnimationHandler> sAnimatorHandler = new ThreadLocal<>();

    /**
     * Maps a callback to the uptime in milliseconds it must pass before it is called; an entry is
     * dropped once that time passes or the callback is removed.
     */
    public final SimpleArrayMap<AnimationCallback, Long> delayedStartTimes = new SimpleArrayMap<>();
    /**
     * Registration order is call order; slots can hold null after removeCallback until
     * cleanUpCallbacks runs.
     */
    public final ArrayList<AnimationCallback> callbacks = new ArrayList<>();
    public final FrameDispatcher dispatcher = new FrameDispatcher();
    public FrameScheduler scheduler;
    public long lastFrameTime = 0;
    // 移除回调时只把位置置空，之后统一清理
    public boolean needsCleanup = false;

    // 获得一个AnimationHandler实例
    public static AnimationHandler getInstance() {
        if (sAnimatorHandler.get() == null) {
            sAnimatorHandler.set(new AnimationHandler());
        }
        return sAnimatorHandler.get();
    }

    /**
     * 把{@link AnimationCallback}添加到回调队列
     */

    public void addCallback(AnimationCallback callback, long delay) {
        // The first registration starts the frame loop; size also counts null slots still waiting
        // for cleanup, so a frame is posted here only when the list is truly empty.
        if (callbacks.size() == 0) {
            getScheduler().scheduleNextFrame();
        }

        // A duplicate add keeps a single entry but still records its new delay.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }

        // Example: a delay of 100 at uptime 5000 stores 5100. A zero or negative delay leaves any
        // earlier start time in place.
        if (delay > 0) {
            delayedStartTimes.put(callback, SystemClock.uptimeMillis() + delay);
        }
    }

    public final void cleanUpCallbacks() {
        if (needsCleanup) {
            // Walks backwards so removing an index does not skip the element after it.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.get(i) == null) {
                    callbacks.remove(i);
                }
            }
            needsCleanup = false;
        }
    }

    public void doAnimationFrame(long frameTime) {
        long currentTime = SystemClock.uptimeMillis();
        // size() is read on every pass, so a callback added during the frame is appended and
        // called in this same pass if it is ready.
        for (int i = 0; i < callbacks.size(); i++) {
            AnimationCallback callback = callbacks.get(i);
            if (callback == null) {
                continue;
            }

            if (isCallbackReady(callback, currentTime)) {
                callback.onAnimationFrame(frameTime);
            }
        }
        // The sweep runs after the loop so that indices stay stable while it runs.
        cleanUpCallbacks();
    }

    public FrameScheduler getScheduler() {
        if (scheduler == null) {
            // Created on first need; it binds to the calling thread's Choreographer.
            scheduler = new ChoreographerFrameScheduler(dispatcher);
        }
        return scheduler;
    }

    public final boolean isCallbackReady(AnimationCallback callback, long currentTime) {
        Long startTime = delayedStartTimes.get(callback);
        if (startTime == null) {
            return true;
        } else if (startTime < currentTime) {
            delayedStartTimes.remove(callback);
            return true;
        }
        return false;
    }

    /**
     * @param callback 回调队列移除回调
     */
    public void removeCallback(AnimationCallback callback) {
        delayedStartTimes.remove(callback);

        int id = callbacks.indexOf(callback);
        if (id >= 0) {
            // Nulling instead of removing keeps the indices of a running doAnimationFrame loop
            // valid.
            callbacks.set(id, null);
            needsCleanup = true;
        }
    }

    /**
     * {@link FrameScheduler}管理类
     */
    public abstract static class FrameScheduler {

        public final FrameDispatcher dispatcher;

        public FrameScheduler(FrameDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public abstract void scheduleNextFrame();
    }


    /**
     * 依赖于{@link Choreographer#postFrameCallback(Choreographer.FrameCallback)}
     */
    public static class ChoreographerFrameScheduler extends FrameScheduler {

        public final Choreographer choreographer;
        /**
         * The frame time in nanoseconds is ignored; dispatchFrame reads uptime itself.
         */
        public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                dispatcher.dispatchFrame();
            }
        };

        public ChoreographerFrameScheduler(final FrameDispatcher dispatcher) {
            super(dispatcher);
            // Choreographer.getInstance is per thread and needs a thread with a Looper.
            choreographer = Choreographer.getInstance();
        }

        @Override
        public void scheduleNextFrame() {
            // Posts a single frame; the loop continues only because dispatchFrame posts the next
            // one.
            choreographer.postFrameCallback(frameCallback);
        }
    }

    /**
     * Inner class so that it reaches the handler's list, time and scheduler.
     */
    public class FrameDispatcher {
        public void dispatchFrame() {
            lastFrameTime = SystemClock.uptimeMillis();
            doAnimationFrame(lastFrameTime);

            // This runs after cleanup, so an empty list ends the loop until addCallback starts it
            // again.
            if (callbacks.size() > 0) {
                getScheduler().scheduleNextFrame();
            }
        }
    }


    /**
     * 用来控制{@link AnimationCallback#onAnimationFrame(long)}的调用
     */
    public interface AnimationCallback {
        boolean onAnimationFrame(long frameTime);
    }
}
