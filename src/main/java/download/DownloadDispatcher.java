/*
 * Queues download jobs by priority and starts a queued job only while fewer than three are
 * running. addTask stores the job's listener by URL and, if the network is up, posts the enqueue
 * and a dispatch round to TaskExecutor. Each dispatch runnable takes the highest-priority job
 * allowed under the current wifi state and passes it to the subclass's startDownload. Subclasses
 * report back through the on* hooks: completion and error free the slot, start another round and
 * drop the job and its listener. All state is keyed by URL, and a connectivity receiver reruns
 * dispatch when the network changes.
 */
package download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

import context.AppContext;
import executor.TaskExecutor;
import executor.TaskSink;
import factory.TaskFactory;
import job.DownloadJob;
import job.JobComparator;
import listener.TaskListener;
import com.evnofen.aimusic.base.NetworkUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Manage and start download task.
 */
public abstract class DownloadDispatcher implements TaskSink {

    /**
     * This is only the queue's initial capacity; the PriorityQueue grows past it, so it does not
     * cap waiting jobs.
     */
    private static final int MAX_WAITING_TASKS = 50;
    /**
     * This is both the number of dispatch runnables posted per round and the running count at
     * which a runnable gives up.
     */
    private static final int MAX_CONCURRENT_TASKS = 3;
    public BroadcastReceiver receiver;
    public IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    public PriorityQueue<DownloadJob> waitingTasks
            = new PriorityQueue<>(MAX_WAITING_TASKS, new JobComparator());
    /**
     * A second job with the same URL replaces the earlier listener.
     */
    public Map<String, TaskListener> listeners = new ConcurrentHashMap<>();
    public Map<String, BaseDownloadTask> runningTasks = new ConcurrentHashMap<>();
    /**
     * Copied into each DispatchTask; while false, every job flagged as wifi-required stays in the
     * queue.
     */
    public boolean wifiRequired;

    /**
     * Any failure to register the receiver is caught, so construction still succeeds, but network
     * changes then trigger no dispatch.
     */
    public DownloadDispatcher() {
        try {
            receiver = new DownloadDispatcher.NetworkReceiver(this);
            Context context = AppContext.getContext();
            context.registerReceiver(receiver, connectivityFilter);
        } catch (Throwable e) {
            new StringBuilder().append(e.getMessage()).append("");
        }
    }


    @Override
    public void addTask(DownloadJob task) {
        // A null job or an empty URL is ignored with no callback.
        if (task != null && !TextUtils.isEmpty(task.getUrl())) {
            new StringBuilder().append("add task url: ").append(task.getUrl()).append(", path: ").append(task.getPath());
            listeners.put(task.getUrl(), task.getListener());
            // When offline, onError reads the listener stored just above before removeTask drops
            // it, so the caller still gets the error.
            if (!NetworkUtils.isNetworkAvailable()) {
                onError(task.getUrl(), task.getPath(), "network offline");
            } else {
                postAddTask(task);
                dispatchTasks();
            }
        }
    }

    public abstract void startDownload(DownloadJob task);


    /**
     * The URL leaves runningTasks before the dispatch round so its slot is free, and the listener
     * is read before removeTask deletes it.
     */
    public void onCompleted(String url, String filename) {
        runningTasks.remove(url);
        dispatchTasks();
        new StringBuilder().append("callbackCompleted ").append(url).append(", cache size: ").append(listeners.size());
        TaskListener listener = listeners.get(url);
        removeTask(url);
        if (listener == null) {
            return;
        }
        listener.onCompleted(url, filename);
    }

    public void onError(String url, String filename, String msg) {
        runningTasks.remove(url);
        dispatchTasks();
        new StringBuilder().append("callbackError ").append(url);
        TaskListener listener = listeners.get(url);
        removeTask(url);
        if (listener == null) {
            return;
        }
        listener.onError(url, filename, msg);
    }

    public void onProgress(String url, long process, long total) {
        new StringBuilder().append("progress size: ").append(process).append(", url: ").append(url);
        TaskListener listener = listeners.get(url);
        if (listener == null) {
            return;
        }
        listener.onProgress(url, process, total);
    }

    /**
     * Only the first request stored for a URL is kept; a later onStart for the same URL, such as a
     * path-conflict restart, does not replace it.
     */
    public void onStart(BaseDownloadTask task, String url, String filename) {
        if (!runningTasks.containsKey(url)) {
            runningTasks.put(url, task);
        }
        new StringBuilder().append("callbackStart ").append(url);
        TaskListener listener = listeners.get(url);
        if (listener == null) {
            return;
        }
        listener.onStart(url, filename);
    }

    /**
     * Each runnable checks the running count and starts at most one job, so one round can start up
     * to three.
     */
    public final void dispatchTasks() {
        for (int i = 0; i < MAX_CONCURRENT_TASKS; i++) {
            Runnable runnable = new DispatchTask(this, wifiRequired);
            TaskExecutor.execute(runnable);
        }
    }

    public final void postAddTask(DownloadJob task) {
        Runnable runnable = new AddTask(this, task);
        TaskExecutor.execute(runnable);
    }

    public final void postRemoveTask(final DownloadJob task) {
        Runnable runnable = new RemoveTask(this, task);
        TaskExecutor.execute(runnable);
    }

    /**
     * Queue removal and cancellation run later on TaskExecutor, while the listener is dropped at
     * once; the method always returns true.
     */
    public boolean removeTask(String url) {
        new StringBuilder().append("remove task ").append(url);
        DownloadJob task = TaskFactory.create(url);
        postRemoveTask(task);
        listeners.remove(url);
        return true;
    }

    /**
     * The weak reference keeps queued runnables from holding a dispatcher alive; if it has been
     * collected, the runnable does nothing.
     */
    public static class DispatchTask implements Runnable {
        public boolean wifiRequired;
        public final WeakReference<DownloadDispatcher> owner;

        public DispatchTask(DownloadDispatcher dispatcher, boolean wifiRequired) {
            owner = new WeakReference<DownloadDispatcher>(dispatcher);
            this.wifiRequired = wifiRequired;
        }

        @Override
        public void run() {
            try {
                if (owner == null || owner.get() == null) {
                    return;
                }
                DownloadDispatcher dispatcher = owner.get();
                Map<String, BaseDownloadTask> listeners = getListeners(dispatcher);
                // getListeners returns runningTasks, so this stops once three requests are
                // running.
                if (listeners.size() >= MAX_CONCURRENT_TASKS) {
                    return;
                }

                boolean isSending = false;
                // isSending is true only when wifi is required and wifi is connected.
                if (wifiRequired) {
                    isSending = NetworkUtils.isWifiConnected();
                }

                // Tasks that must wait are set aside and put back once a runnable task is found
                List<DownloadJob> tasks = new ArrayList<>();
                DownloadJob task;
                // Example: with no wifi and a queue of A (needs wifi) then B, A is set aside, B is
                // polled and chosen, and A is put back. If every job needs wifi, the loop ends on
                // a null poll, all jobs are put back and nothing starts.
                while (true) {
                    task = getWaitingTasks(dispatcher).poll();
                    if (task != null && !isSending && task.isWifiRequired()) {
                        tasks.add(task);
                    } else {
                        if (tasks.size() > 0) {
                            for (DownloadJob t : tasks) {
                                getWaitingTasks(dispatcher).add(t);
                            }
                        }
                        break;
                    }
                }
                if (task == null) {
                    return;
                }
                new StringBuilder().append("downing size: ").append(getListeners(dispatcher).size())
                        .append(", ative task ").append(task.getUrl());
                dispatcher.startDownload(task);
            } catch (Throwable e) {
                // Any exception is printed and swallowed, so one failed start does not stop the
                // executor thread.
                e.printStackTrace();
            }
        }
    }

    public static class AddTask implements Runnable {
        public DownloadJob task;
        public final WeakReference<DownloadDispatcher> owner;

        public AddTask(DownloadDispatcher dispatcher, DownloadJob task) {
            owner = new WeakReference<DownloadDispatcher>(dispatcher);
            this.task = task;
        }

        @Override
        public void run() {
            if (task == null || owner == null || owner.get() == null) {
                return;
            }
            PriorityQueue<DownloadJob> tasks = getWaitingTasks(owner.get());
            tasks.add(task);
        }
    }

    /**
     * If the dispatcher has been collected, the receiver unregisters itself on its next broadcast.
     */
    public static class NetworkReceiver extends
            BroadcastReceiver {

        public final WeakReference<DownloadDispatcher> owner;

        public NetworkReceiver(DownloadDispatcher dispatcher) {
            owner = new WeakReference<DownloadDispatcher>(dispatcher);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (owner == null || owner.get() == null) {
                AppContext.getContext().unregisterReceiver(this);
                return;
            }
            if (context == null || intent == null) {
                return;
            }
            DownloadDispatcher dispatcher = owner.get();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onNetworkChanged(dispatcher);
            }
        }
    }

    /**
     * Any connectivity change, including a loss, starts a dispatch round.
     */
    public static void onNetworkChanged(final DownloadDispatcher dispatcher) {
        dispatcher.dispatchTasks();
    }

    /**
     * Unlike the other runnables, this is an inner class, so it also reaches the dispatcher
     * through DownloadDispatcher.this.
     */
    public class RemoveTask implements Runnable {

        public DownloadJob task;
        public final WeakReference<DownloadDispatcher> owner;

        public RemoveTask(DownloadDispatcher dispatcher, DownloadJob task) {
            owner = new WeakReference<DownloadDispatcher>(dispatcher);
            this.task = task;
        }

        @Override
        public void run() {
            if (task == null || owner == null || owner.get() == null) {
                return;
            }
            PriorityQueue<DownloadJob> tasks = getWaitingTasks(owner.get());
            // The job leaves the queue if it is still waiting; if a request for its URL is still
            // running, it is cancelled and removed from runningTasks.
            tasks.remove(task);
            String url = task.getUrl();
            BaseDownloadTask request = getListeners(DownloadDispatcher.this).get(url);
            if (request != null) {
                request.cancel();
                getListeners(DownloadDispatcher.this).remove(url);
            }
        }
    }

    /**
     * Returns the running requests map, not the listener map.
     */
    public static Map<String, BaseDownloadTask> getListeners(DownloadDispatcher dispatcher) {
        return dispatcher.runningTasks;
    }

    public static PriorityQueue<DownloadJob> getWaitingTasks(DownloadDispatcher dispatcher) {
        return dispatcher.waitingTasks;
    }

}
