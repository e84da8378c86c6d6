/*
 * Describes one download: URL, file path, resume flag, priority, Wi-Fi flag, listener and the
 * attached BaseDownloadTask. Jobs are made through Builder, which fills a single job in place and
 * hands that same object back from build(). Equality and hash use only the URL, so a job holding
 * just a URL matches a full job in a queue or set.
 */
package job;

import com.liulishuo.filedownloader.BaseDownloadTask;

import listener.TaskListener;

/**
 * One download: URL, target path, priority and listener. Jobs are equal when their URLs are.
 */
public class DownloadJob {

    private String url;
    private String path;
    private boolean resumable;
    private int priority;
    private boolean wifiRequired;
    private TaskListener listener;
    private BaseDownloadTask downloadTask;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isWifiRequired() {
        return wifiRequired;
    }

    public TaskListener getListener() {
        return listener;
    }

    public void setDownloadTask(BaseDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public boolean equals(Object o) {
        // Jobs with URL "a" are equal whatever their path, priority or listener; with a null URL,
        // equals returns false for every argument.
        return o instanceof DownloadJob && url != null && url.equals(((DownloadJob) o).url);
    }

    @Override
    public int hashCode() {
        // A null URL hashes to 0, which keeps the hash in step with URL-only equality.
        return url == null ? 0 : url.hashCode();
    }

    public static class Builder {
        private final DownloadJob job = new DownloadJob();

        public Builder url(String url) {
            job.url = url;
            return this;
        }

        public Builder filePath(String filePath) {
            job.path = filePath;
            return this;
        }

        public Builder resumable(boolean resumable) {
            job.resumable = resumable;
            return this;
        }

        public Builder priority(int priority) {
            job.priority = priority;
            return this;
        }

        public Builder listener(TaskListener listener) {
            job.listener = listener;
            return this;
        }

        /**
         * Each call returns the same job, so setters called on this Builder afterwards change a
         * job already built.
         */
        public DownloadJob build() {
            return job;
        }
    }
}
