package executor;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executor of the download engine (DownloadDispatcher posts its add/remove/dispatch
 * runnables here). Started once from BaseSdkInitializer.
 */
public class TaskExecutor {

    /**
     * 1: the DefaultDispatcher downloader (see DispatcherProxy).
     */
    public static final int DOWNLOADER_DEFAULT = 1;

    private static Context appContext;
    private static int downloaderType = DOWNLOADER_DEFAULT;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "download-dispatcher");
        thread.setDaemon(true);
        return thread;
    });

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static int getDownloaderType() {
        return downloaderType;
    }
}
