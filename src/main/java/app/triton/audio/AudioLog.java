/*
 * Holds log tag constants for the audio modules, plus static logging entry points and a listener
 * hook. Every logging method and setLogListener has an empty body, so calls have no effect and
 * throw nothing. The tag constants are compile-time string constants, so their values are copied
 * into any class that uses them, and changing a value only reaches a caller once that caller is
 * recompiled.
 */
package app.triton.audio;

/**
 * 专用日志类
 *
 */
public class AudioLog {
	/**
	 * 本模块日志Tag标记
	 */
	public static final String TAG_TRITON_AUDIO = "app_triton_audio";
	/**
	 * Each tag is meant for the tag parameter of the log methods below; the values are kept
	 * distinct so output can be filtered per module.
	 */
	public static final String TAG_ENGINE_STREAM = "app_triton_engine_stream";
	public static final String TAG_ENGINE = "app_triton_engine";
	public static final String TAG_ENGINE_POOL = "app_triton_engine_pool";
	public static final String TAG_PLAYER = "app_triton_player";
	public static final String TAG_PRELOAD = "app_triton_preload";
	public static final String TAG_STAT = "app_triton_stat";
	public static final String TAG_RECORD = "app_triton_record";
	public static final String TAG_TRITON_AUDIO_PLAYER = "app_triton_audio_player";

	/**
	 * 播放器任务相关
	 */
	public static final String TAG_PLAYER_TASK = "app_triton_player_task";

	/**
	 * MultiTrackMPlayer相关log
	 */
	public static final String TAG_MTP_MULTI_TRACK_PLAYER = "app_triton_mtp_multi_track_player";

	/**
	 * MultiTrackMPlayer输出流
	 */
	public static final String TAG_MTP_OUTPUT_STREAM = "app_triton_mtp_output_stream";
	/**
	 * MultiTrackMPlayer多轨数据相关log
	 */
	public static final String TAG_MTP_MULTI_TRACK_DATA = "app_triton_mtp_multi_track_data";
	/**
	 * MultiTrackMPlayer多轨混音器相关
	 */
	public static final String TAG_MTP_MULTI_TRACK_COMPOSER = "app_triton_mtp_multi_track_composer";

	/**
	 * MultiTrackMPlayer播放任务相关
	 */
	public static final String TAG_MTP_MUTABLE_PLAY_TASK = "app_triton_mtp_mu_play_task";

	/**
	 * MultiTrackMPlayer拉取多轨数据业务
	 */
	public static final String TAG_MTP_MULTI_TRACK_DATA_LOADER = "app_triton_mtp_multi_track_data_loader";
	/**
	 * 特效提示音音池
	 */
	public static final String TAG_MTP_EFFECT_TONE_POOL = "app_triton_mtp_eft_tone_pool";

	/**
	 * The body is empty, so tag and msg are discarded and no output is produced.
	 */
	public static void logError(String tag, String msg) {
	}

	public static void logInfo(String tag, String msg) {
	}

	public static void logDebug(String tag, String msg) {
	}

	public static void logVerbose(String tag, String msg){
	}

	/**
	 * Declares no methods, so any class can implement it without adding code.
	 */
	public interface LogListener {
	}

	/**
	 * The body is empty, so the listener is not stored and later log calls still go nowhere.
	 */
	public static void setLogListener(AudioLog.LogListener score_logListener) {
	}


}
