/*
 * Records a PCM file through PcmFileRecorder into a samplingrecord folder under the app files
 * directory, naming each file by the current time in milliseconds. When the recorder reports
 * onStart, a Timer ticks every INTERVAL milliseconds, adds it to elapsedMillis and reports
 * progress to the listener. On reaching maxTime the timer cancels itself and calls
 * notifyRecordStopped. stopRecording stops the recorder and cancels the timer. The finished file
 * goes to the listener, or is deleted when none is set.
 */
package audio

import com.evnofen.aimusic.AppManager
import java.util.Timer
import java.util.TimerTask
import com.evnofen.aimusic.utils.FileUtils

class SamplingRecorder(private val maxTime: Int) {
    private val TAG = "SamplingRecordModel"
    private val recorder = PcmFileRecorder(false)
    private var listener: AudioRecordListener? = null
    private val saveDir = AppManager.getContext().filesDir.absolutePath + "/samplingrecord/"
    private var currentPath: String? = null
    /**
     * Set only from the recorder's onCancel callback, so stopRecording passes 0 until that
     * callback has run.
     */
    private var taskId: Long = 0
    private var elapsedMillis = 0L
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    private fun openRecordingFile() {
        val path = saveDir + System.currentTimeMillis() + ".pcm"
        currentPath = path
        recorder.startRecord(path, object : TaskListener {
            override fun onCancel(taskId: Long) {
                this@SamplingRecorder.taskId = taskId
            }

            override fun onStart(taskId: Long) {
                startTimer()
            }

            override fun onError(volume: Int) {
                listener?.onErrorCode(volume)
            }

            override fun onRecordFinished(taskId: Long, path: String, success: Boolean) {
                notifyFinished(path, success)
            }
        })
    }

    fun startRecording(listener: AudioRecordListener) {
        this@SamplingRecorder.listener = listener
        openRecordingFile()
    }

    fun stopRecording(listener: AudioRecordListener) {
        this@SamplingRecorder.listener = listener
        recorder.stopRecord(taskId)
        cancelTimer()
    }

    private fun startTimer() {
        timerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread. With maxTime 3000 and INTERVAL 10, the limit is
                // reached on the 300th tick.
                elapsedMillis += INTERVAL
                listener?.onProgress(elapsedMillis)
                if (elapsedMillis >= maxTime) {
                    cancelTimer()
                    notifyRecordStopped()
                }
            }
        }
        timer = Timer()
        timer?.scheduleAtFixedRate(timerTask, INTERVAL, INTERVAL)
    }

    private fun cancelTimer() {
        timerTask?.run {
            cancel()
            timerTask = null
        }
        timer?.cancel()
        timer = null
        // Resetting here makes the next startTimer count from zero again.
        elapsedMillis = 0L // 重置计时器
    }

    fun notifyRecordStopped() {
        listener?.onStart()
    }

    private fun notifyFinished(path: String, isSuccess: Boolean) {
        if (listener != null) {
            listener?.onFinished(isSuccess, path)
        } else {
            // 没有监听者时删除无用文件
            FileUtils.deleteFile(path)
        }
    }

    companion object {
        const val INTERVAL = 10L
    }
}
