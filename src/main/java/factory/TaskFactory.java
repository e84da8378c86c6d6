package factory;

import job.DownloadJob;

public class TaskFactory {

    /**
     * A job holding only the URL, which is enough to find its equal in the waiting queue.
     */
    public static DownloadJob create(String url) {
        return new DownloadJob.Builder().url(url).build();
    }
}
