/*
 * Wraps a URL and target path into a download job and hands it to one shared task sink. An
 * anonymous listener adapter forwards completion, error and progress to the caller's listener, or
 * drops them when that listener is null.
 */
package app.download;

import com.evnofen.aimusic.base.download.common.bean.DownPriority;

import download.DispatcherProxy;
import executor.TaskSink;
import job.DownloadJob;
import listener.TaskListener;

/**
 * 下载管理
 *
 */
public class DownloadManager {
	/**
	 * Public and static, so every call in the process shares this sink, and reassigning it
	 * redirects all later downloads.
	 */
	public static TaskSink downloader = new DispatcherProxy();

	/**
	 * Uses a non-resumable job at normal priority.
	 */
	public static void download(String url, String filePath, final DownloadListener listener) {
		startDownload(url, filePath, false, DownPriority.NORMAL, listener);
	}

	public static void startDownload(String url, String filePath, boolean resumeable,
							  DownPriority priority, final DownloadListener listener) {
		DownloadJob task = new DownloadJob.Builder()
				.url(url)
				.filePath(filePath)
				.resumable(resumeable)
				.priority(priority.value())
				.listener(new TaskListener() {

					@Override
					public void onCompleted(String taskId, String filePath) {
						if (listener != null) {
							listener.onSuccess(taskId, filePath);
						}
					}

					@Override
					public void onError(String taskId, String localPath, String msg) {
						if (listener != null) {
							listener.onError(taskId, msg);
						}
					}

					@Override
					public void onProgress(String taskId, long percent, long total) {
						if (listener != null) {
							// Both longs are narrowed to int, so values above Integer.MAX_VALUE
							// wrap around.
							listener.onProgress(taskId, (int) percent, (int) total);
						}
					}

					// Start events are not forwarded, since the caller's listener has no start
					// callback.
					@Override
					public void onStart(String taskId, String filePath) {
					}
				}).build();
		downloader.addTask(task);
	}

	public interface DownloadListener {
		void onSuccess(String taskId, String filePath);

		void onError(String taskId, String msg);

		void onProgress(String taskId, int percent, int total);
	}
}
