package job;

import java.util.Comparator;

/**
 * Higher priority first, so the waiting queue polls the most urgent job.
 */
public class JobComparator implements Comparator<DownloadJob> {

    @Override
    public int compare(DownloadJob o1, DownloadJob o2) {
        return Integer.compare(o2.getPriority(), o1.getPriority());
    }
}
