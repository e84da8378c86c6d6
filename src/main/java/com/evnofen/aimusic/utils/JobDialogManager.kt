/*
 * Ties a coroutine Job to a LoadingDailog so that each one ends the other. bindJobWithDialog sets
 * cancel and dismiss listeners that cancel the job. It also starts a monitor coroutine in
 * monitorScope that waits for the job and then dismisses the dialog. cancelJob is the single
 * cancel path and only acts on active jobs, so it can be called more than once. checkJobStatus
 * reports whether a possibly null job is active.
 */
package com.evnofen.aimusic.utils

import android.content.DialogInterface
import com.evnofen.aimusic.common.LoadingDailog
import logging.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class JobDialogManager {
    companion object {

        /**
         * 处理对话框取消事件
         */
        private fun onDialogCancelled(tag: String, job: Job, di: DialogInterface) {
            Logger.info("JobDialogManager", "Dialog cancelled by user, cancelling job with cause, tag: $tag");
            // An Android dialog cancel also dismisses the dialog, so onDialogDismissed runs next;
            // by then the job is no longer active and cancelJob only logs.
            cancelJob(job, CancellationException("Dialog cancelled by user"), tag)
        }

        /**
         * 处理对话框关闭事件
         */
        private fun onDialogDismissed(tag: String, job: Job, di: DialogInterface) {
            Logger.info(
                "JobDialogManager",
                "Dialog dismissed, cancelling job with cause, tag: $tag"
            );
            cancelJob(job, CancellationException("Dialog dismissed"), tag)
        }

        /**
         * 绑定任务与加载对话框，使用弱引用避免内存泄漏
         * 当任务完成（成功或异常）时自动关闭对话框
         */
        fun bindJobWithDialog(
            job: Job?,
            dialog: LoadingDailog?,
            monitorScope: CoroutineScope,
            tag: String
        ) {
            // If either argument is null, nothing is bound and no monitor coroutine is started.
            if (job == null || dialog == null) {
                Logger.warn("JobDialogManager", "bindJobWithDialog: job or dialog is null, tag: $tag")
                return
            }

            Logger.info("JobDialogManager", "Binding job with dialog, tag: $tag, job.isActive: ${job.isActive}")

            dialog.setOnCancelListener {
                onDialogCancelled(tag, job, it)
            }

            // This also fires when the monitor below dismisses the dialog after the job ends;
            // cancelJob then sees an inactive job and does nothing.
            dialog.setOnDismissListener {
                onDialogDismissed(tag, job, it)
            }

            // 使用弱引用避免内存泄漏
            val weakDialog = WeakReference(dialog)
            // 在 monitorScope 中监听任务完成
            monitorScope.launch {
                try {
                    // join returns normally whether the job completed or was cancelled; it throws
                    // CancellationException when the monitor coroutine itself is cancelled, for
                    // example when monitorScope is cancelled.
                    job.join()
                    Logger.info(
                        "JobDialogManager",
                        "Job completed successfully, dismissing dialog, tag: $tag"
                    );
                } catch (e: CancellationException) {
                    Logger.info(
                        "JobDialogManager",
                        "Job was cancelled: ${e.message}, dismissing dialog, tag: $tag"
                    );
                } catch (e: Exception) {
                    Logger.d(
                        "JobDialogManager",
                        "Job failed with exception: ${e.message}, dismissing dialog, tag: $tag"
                    );
                } finally {
                    // 使用弱引用调用对话框关闭
                    val dialogRef = weakDialog.get()
                    // The monitor holds only a weak reference, so a dialog that has already been
                    // collected is skipped without dismissing.
                    if (dialogRef != null) {
                        runCatching {
                            // Skipping dialogs that are not showing avoids a second dismiss after
                            // the user has already closed the dialog; runCatching turns any
                            // dismiss failure into a warning.
                            if (dialogRef.isShowing) {
                                Logger.debug(
                                    "JobDialogManager",
                                    "Dismissing dialog from monitor, tag: $tag"
                                )
                                dialogRef.dismiss()
                            }
                        }.onFailure { e ->
                            Logger.warn(
                                "JobDialogManager",
                                "Failed to dismiss dialog, tag: $tag, error: ${e.message}"
                            )
                        }
                    }
                }
            }
        }

        /**
         * 取消任务的安全方法
         */
        fun cancelJob(job: Job?, cause: CancellationException, tag: String) {
            job?.let {
                // If the job is completed, cancelled or already cancelling, isActive is false, so
                // repeat calls from both listeners cancel at most once.
                if (it.isActive) {
                    Logger.info(
                        "JobDialogManager",
                        "Cancelling active job with cause: ${cause.message}, tag: $tag"
                    );
                    it.cancel(cause)
                } else {
                    Logger.debug(
                        "JobDialogManager",
                        "Job is not active, no need to cancel, tag: $tag, isCancelled: ${it.isCancelled}, isCompleted: ${it.isCompleted}"
                    );
                }
            }
        }

        /**
         * 检查任务状态
         */
        fun checkJobStatus(job: Job?): Boolean {
            // A null job counts as inactive and nothing is logged for it.
            val isActive = job?.isActive ?: false
            job?.let {
                Logger.debug(
                    "JobDialogManager",
                    "Checking job status - isActive: $isActive, isCancelled: ${it.isCancelled}, isCompleted: ${it.isCompleted}"
                );
            }
            return isActive
        }
    }

}
