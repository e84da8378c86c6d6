package com.evnofen.aimusic.media

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import androidx.recyclerview.widget.RecyclerView
import audio.AudioHelper
import audio.AudioRecordListener
import audio.SamplingRecorder
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.exoplayer.AudioPlayerManager
import com.evnofen.aimusic.exoplayer.PlayState
import com.evnofen.aimusic.exoplayer.PlayerCallback
import com.evnofen.aimusic.features.videoRecord.ChordRecordWatermarkActivity
import com.evnofen.aimusic.features.videoRecord.RecordStatus
import com.evnofen.aimusic.features.videoRecord.VideoRecordViewModel
import com.evnofen.aimusic.flutter.FlutterEngineHelper
import com.evnofen.aimusic.flutter.flutterChannel.CommonMessageCodec
import com.evnofen.aimusic.solo.ai.AiWorkSoundPlayer
import com.evnofen.aimusic.solo.ai.EffectPlayStatusEnum
import com.evnofen.aimusic.utils.MediaFileHelper
import com.evnofen.aimusic.utils.OpenAlbumHelper
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.Level
import com.arthenica.mobileffmpeg.Config as FFmpegConfig
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.engine.FlutterEngineCache
import com.evnofen.aimusic.sdk.SdkManager
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.time.Duration
import stubs.backend.BackendServer

/** Song playback, humming recording to MP3, the chord video-record page, trim, sharing and gallery save, audio conversion. */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {

    /** Runs the main looper with the clock moving (delayed posts, ExoPlayer's clock). */
    private fun waitFor(check: () -> Boolean): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (check()) return true
            Thread.sleep(5)
        }
        return false
    }

    private fun wav(dir: File, frames: Int): File {
        val f = File(dir, "song.wav")
        DataOutputStream(FileOutputStream(f)).use { out ->
            fun i(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun s(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            out.writeBytes("RIFF"); i(36 + frames * 2); out.writeBytes("WAVEfmt "); i(16); s(1); s(1)
            i(16000); i(32000); s(2); s(16); out.writeBytes("data"); i(frames * 2)
            repeat(frames) { s((8000 * Math.sin(it * 0.05)).toInt()) }
        }
        return f
    }

    @Test
    fun playerStartedByTheAppPlaysAFileToItsEnd() {
        BackendServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        DatastoreHelper.instance.saveBoolean(DataStoreEnum.AGREE_USER_AGREEMENT, true, false)
        assertTrue(waitFor { DatastoreHelper.instance.getBooleanByJava(DataStoreEnum.AGREE_USER_AGREEMENT, false, false) })
        SdkManager.initializeAgreeUserAgreementSdks(app)
        // The agreement's SDK start builds the player.
        assertTrue(waitFor { org.robolectric.util.ReflectionHelpers.getStaticField<Any?>(AudioPlayerManager::class.java, "player") != null })
        val states = mutableListOf<PlayState>()
        var duration = 0L
        // What reaches the speaker until the end is reported: the song at tempo 1.5, two semitones up.
        val played = java.io.ByteArrayOutputStream()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played.write(data) }
        var heard: ByteArray? = null
        AudioPlayerManager.addListener(object : PlayerCallback {
            override fun onDuration(during: Long) { duration = during }
            override fun onStateChanged(state: PlayState) { states += state }
            override fun onUrlChanged(url: String) {}
            override fun onCompletion() { if (heard == null) heard = played.toByteArray() }
            override fun onPositionChanged(position: Long) {}
            override fun onError(error: androidx.media3.common.PlaybackException) {}
        })
        val song = wav(app.cacheDir, 8000)
        // The player's thread waits while the file is loaded and its tempo and pitch are set, so it starts with them.
        val playbackLooper = org.robolectric.util.ReflectionHelpers.getStaticField<androidx.media3.exoplayer.ExoPlayer>(AudioPlayerManager::class.java, "player").playbackLooper
        shadowOf(playbackLooper).pause()
        AudioPlayerManager.loadFile(song.path)
        AudioPlayerManager.setTempoAndPitch(1.5f, 2f)
        shadowOf(playbackLooper).unPause()
        AudioPlayerManager.play()
        assertTrue(waitFor { heard != null })
        assertEquals(500L, duration)
        assertEquals(16000 / 1.5, heard!!.size.toDouble(), 1000.0)
        assertTrue(!heard!!.contentEquals(song.readBytes().copyOfRange(44, 44 + heard!!.size)))
        assertTrue(states.contains(PlayState.Playing))
        assertEquals(null, AudioPlayerManager.currentUrlState.value)
    }

    @Test
    fun tempoProcessorDropsWhatPrecedesASeekAndKeepsTheEndOfTheSong() {
        val processor = app.audio.SoundTouchAudioProcessor()
        processor.setTempo(1.5f)
        processor.configure(androidx.media3.common.audio.AudioProcessor.AudioFormat(16000, 1, androidx.media3.common.C.ENCODING_PCM_16BIT))
        val played = java.io.ByteArrayOutputStream()
        fun take() = processor.output.let { played.write(ByteArray(it.remaining()).also(it::get)) }
        processor.queueInput(java.nio.ByteBuffer.wrap(wav(RuntimeEnvironment.getApplication().cacheDir, 8000).readBytes().copyOfRange(44, 16044)))
        take()
        processor.flush()
        played.reset()
        // After the seek: half a second of silence, to its end.
        processor.queueInput(java.nio.ByteBuffer.wrap(ByteArray(16000)))
        take()
        processor.queueEndOfStream()
        repeat(3) { if (!processor.isEnded) take() }
        assertTrue(processor.isEnded)
        assertTrue(played.toByteArray().all { it == 0.toByte() })
        assertEquals(16000 / 1.5, played.size().toDouble(), 20.0)
    }

    @Test
    fun hummingRecordingIsSaved() {
        val app = RuntimeEnvironment.getApplication()
        var sent = 0
        // The microphone: a 16 kHz tone for 0.2 s, then nothing more.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
                    val n = minOf(size, 6400 - sent) and 1.inv()
                    for (k in 0 until n / 2) {
                        val v = (12000 * Math.sin((sent / 2 + k) * 0.05)).toInt()
                        b[off + 2 * k] = v.toByte(); b[off + 2 * k + 1] = (v shr 8).toByte()
                    }
                    sent += n
                    return n
                }
            }
        }
        val recorder = SamplingRecorder(200)
        var timedOut = false
        var saved: String? = null
        val listener = object : AudioRecordListener {
            override fun onProgress(duration: Long) {}
            override fun onErrorCode(volume: Int) {}
            override fun onStart() { timedOut = true }
            override fun onFinished(isSuccess: Boolean, path: String?) { if (isSuccess) saved = path }
        }
        recorder.startRecording(listener)
        assertTrue(waitFor { timedOut })
        recorder.stopRecording(listener)
        assertTrue(waitFor { saved != null })
        assertEquals(6400L, File(saved!!).length())
        assertTrue(saved!!.startsWith(app.filesDir.path + "/samplingrecord/"))
        assertTrue(AudioHelper.peakAmplitude(saved) > 1842)
    }

    private fun openRecordPage(): org.robolectric.android.controller.ActivityController<ChordRecordWatermarkActivity> {
        BackendServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/evnofen/record_midi").withString("key_music_name", "Song").navigation()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ChordRecordWatermarkActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ChordRecordWatermarkActivity::class.java, intent).setup()
    }

    @Test
    fun recordPageNeedsTheInstrument() {
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Disconnect
        val page = openRecordPage().get()
        assertTrue(page.isFinishing)
        assertTrue(waitFor { ShadowToast.getLatestToast() != null })
        assertEquals("乐器连接已断开，录制已自动结束", ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.tv_message).text)
    }

    @Test
    fun recordCountdownStartsAtItsLength() {
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Connected
        val controller = openRecordPage()
        val page = controller.get()
        val countdown = page.findViewById<android.widget.TextView>(R.id.tvCountdown)
        tap(page.findViewById(R.id.btnState))
        // The label's first number is the countdown's length (3 s), not one less.
        assertTrue(waitFor { countdown.text.isNotEmpty() })
        assertEquals(page.viewModel.recordCountdown.toString(), countdown.text.toString())
        controller.pause().stop().destroy()
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Disconnect
    }

    @Test
    fun leavingTheRecordPageDuringAShortTakeDoesNotAskForALongerOne() {
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Connected
        val controller = openRecordPage()
        val page = controller.get()
        // Camera, GL and the encoder are hosts: the record button has left a take under way.
        page.viewModel.recordStatus.value = RecordStatus.RecordIng
        // Closed a moment into the take, the page ends it rather than asking for a longer one.
        page.finish()
        controller.pause().stop().destroy()
        val shown = shadowOf(page.application).shownToasts.map { it.view?.findViewById<android.widget.TextView>(R.id.tv_message)?.text.toString() }
        assertTrue(shown.toString(), shown.none { it.startsWith("太短啦") })
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Disconnect
    }

    @Test
    fun aTakeWhoseEncoderCannotStartLeavesThePageReadyToRecord() {
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Connected
        val controller = openRecordPage()
        val page = controller.get()
        val vm = page.viewModel
        vm.recordCountdown = 0
        // No GL surface here, so the encoder can't be prepared when the take starts.
        tap(page.findViewById(R.id.btnState))
        assertTrue(waitFor { vm.recordOutFile != null && vm.recordStatus.value == RecordStatus.Default })
        controller.pause().stop().destroy()
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Disconnect
    }

    @Test
    fun aRecordConfigThatIsNotJsonKeepsTheDefaults() {
        BackendServer.start(0)
        BackendServer.state().putRemoteConfig("video_record_config", "{")
        AgcConfigManager.refreshConfig()
        assertTrue(waitFor { ConfigFacade.getConfigValue("video_record_config") == "{" })
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Connected
        val controller = openRecordPage()
        assertEquals(600_000L, controller.get().viewModel.maxRecordDurationMs)
        controller.pause().stop().destroy()
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Disconnect
        BackendServer.state().putRemoteConfig("video_record_config", ConfigType.CMS_VIDEO_RECORD_CONFIG.defaultValue)
    }

    @Test
    fun theRecordPreviewTakesTheCameraSizeOfTheVideoShape() {
        val app = RuntimeEnvironment.getApplication()
        // A front camera that lists a 4:3 size before a 16:9 one; the video is 720x1280.
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(1600, 1200)).addOutputSize(Size(1920, 1080)).build())
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", camera)
        val vm = VideoRecordViewModel()
        vm.openGlCreate(SurfaceTexture(0))
        vm.initCameraManager(app)
        vm.openCamera2()
        assertTrue(waitFor { vm.cameraDevice != null })
        assertEquals(1080, vm.previewHeight)
    }

    /** Clicks are throttled to one per 500 ms of uptime: let a second pass first. */
    private fun tap(view: android.view.View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    /** Opens the page's share sheet and taps the channel at [position] (0 WeChat, 6 local save). */
    private fun shareVia(page: ChordRecordWatermarkActivity, position: Int): RecyclerView {
        tap(page.findViewById(R.id.ivShare))
        val list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(position); list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return list
    }

    @Test
    fun recordedVideoIsPlayedBackAndSharedFromTheRecordPage() {
        // The BLE link (another part) reports the instrument connected.
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Connected
        val controller = openRecordPage()
        val page = controller.get()
        assertTrue(!page.isFinishing)
        val vm = page.viewModel
        assertEquals("Song", vm.musicName)
        // The chord panel is the watermark drawn over the camera picture.
        assertTrue(waitFor { vm.watermarkTarget is com.evnofen.aimusic.features.chord.MidiContainerWidget })
        // Camera, GL and the encoder are hosts: the take is a file the encoder would have written.
        vm.recordOutFile = File(page.cacheDir, "take.mp4").apply { writeBytes(ByteArray(64)) }
        vm.recordStatus.value = RecordStatus.RecordSuccess
        assertTrue(waitFor { vm.player != null })
        assertEquals(7, shareVia(page, 0).adapter!!.itemCount)
        val share = shadowOf(page).nextStartedActivity
        assertEquals("com.tencent.mm", share.component!!.packageName)
        assertEquals("video/mp4", share.type)
        controller.pause().stop().destroy()
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Disconnect
    }

    /** The platform's frame grabber: a frame for any time inside the 10 s take (Robolectric's knows only frames added one by one). */
    @Implements(MediaMetadataRetriever::class)
    class TakeFrames : ShadowMediaMetadataRetriever() {
        @Implementation
        override fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? =
            if (timeUs in 0..10_000_000L) Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) } else null
    }

    /** Hands the page a recorded take of [durationMs] (16 kHz sound, one video track of [samples]) and opens its trim panel. */
    private fun openTrimPanel(page: ChordRecordWatermarkActivity, durationMs: Int, samples: ByteArray) {
        val vm = page.viewModel
        val take = wav(page.cacheDir, durationMs * 16)
        ShadowMediaMetadataRetriever.addMetadata(take.path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(take.path), MediaFormat.createVideoFormat("video/avc", 720, 1280), samples)
        vm.recordOutFile = take
        vm.recordStatus.value = RecordStatus.RecordSuccess
        assertTrue(waitFor { vm.player != null })
        tap(page.findViewById(R.id.btnRecordClip))
    }

    @Test
    @Config(shadows = [TakeFrames::class])
    fun recordedVideoIsTrimmedAndSavedToTheGallery() {
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Connected
        val controller = openRecordPage()
        val page = controller.get()
        val vm = page.viewModel
        // The take: 10 s of sound the player plays, and one video track whose samples are these bytes.
        val samples = ByteArray(48) { it.toByte() }
        openTrimPanel(page, 10000, samples)
        // The trim panel's strip fills with the take's frames, and its button plays and pauses the take.
        val strip = page.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(waitFor { strip.childCount > 0 && strip.getChildAt(0).findViewById<android.widget.ImageView>(R.id.image).drawable is BitmapDrawable })
        val playPause = page.findViewById<android.view.View>(R.id.ivState)
        tap(playPause)
        // Here the take can play to its end before the page looks, so the play request is checked.
        assertTrue(vm.player!!.playWhenReady)
        tap(playPause)
        assertTrue(waitFor { !vm.player!!.isPlaying })
        page.findViewById<android.view.View>(R.id.tvSave).performClick()
        assertTrue(waitFor { vm.readyData.value == false && vm.cropFile != null })
        // The cut is a stream copy of the take's samples, and the player now plays it.
        val cut = vm.cropFile!!
        assertTrue(cut.readBytes().contentEquals(samples))
        assertEquals(Uri.fromFile(cut), vm.player!!.currentMediaItem!!.localConfiguration!!.uri)
        val gallery = java.io.ByteArrayOutputStream()
        shadowOf(page.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        shareVia(page, 6)
        assertTrue(gallery.toByteArray().contentEquals(samples))
        val row = shadowOf(page.contentResolver).insertStatements.single().contentValues
        assertEquals(cut.name to "Movies/MeloD", row.getAsString(MediaStore.Video.Media.DISPLAY_NAME) to row.getAsString(MediaStore.Video.Media.RELATIVE_PATH))
        controller.pause().stop().destroy()
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Disconnect
    }

    @Test
    @Config(shadows = [TakeFrames::class])
    fun aTakeShorterThanTheTrimStripIsPlayedInTheTrimPanel() {
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Connected
        val controller = openRecordPage()
        val page = controller.get()
        val vm = page.viewModel
        // A 0.1 s take: fewer milliseconds than the trim strip has pixels.
        openTrimPanel(page, 100, ByteArray(48))
        // The trim panel's loading dialog, which the user can't close, closes once the panel is set up.
        val loading = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(loading is com.evnofen.aimusic.common.LoadingDailog)
        val strip = page.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(waitFor { strip.childCount > 0 && !loading.isShowing })
        // The panel's play button plays the take.
        tap(page.findViewById(R.id.ivState))
        assertTrue(waitFor { (vm.recordTimeData.value ?: 0L) > 0L })
        controller.pause().stop().destroy()
        BleController.connectStatusLiveData.value = ConnectStatusEnum.Disconnect
    }

    @Test
    fun aSongCopyThatBreaksOffLeavesNothingInTheGallery() {
        val app = RuntimeEnvironment.getApplication()
        val song = File(app.cacheDir, "work.mp3").apply { writeBytes(ByteArray(64 * 1024) { it.toByte() }) }
        // The gallery's file takes the first 8 KB, then the disk is full.
        val gallery = java.io.ByteArrayOutputStream()
        val row = Uri.parse("${MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)}/1")
        shadowOf(app.contentResolver).registerOutputStream(row, object : OutputStream() {
            override fun write(b: Int) {
                if (gallery.size() >= 8192) throw IOException("No space left on device")
                gallery.write(b)
            }
        })
        assertEquals(null, OpenAlbumHelper.copyToAlbum(song.path, "evnofen/music/"))
        // The cut-off file's row is taken out again, not shown in the gallery.
        assertEquals(listOf(row), shadowOf(app.contentResolver).deleteStatements.map { it.uri })
    }

    /** The chord player of the Flutter pages: stopped while its chords play, it answers the play call and shows it stopped. */
    @Test
    fun aChordPlayStoppedFromAFlutterPageIsAnsweredAndShownStopped() {
        FlutterEngineHelper.initFlutterEngine()
        val dart = FlutterEngineCache.getInstance().get(FlutterBoost.ENGINE_ID)!!.dartExecutor
        fun call(method: String, vararg args: Any?, answer: (List<*>) -> Unit = {}) =
            dart.handleMessageFromDart("dev.flutter.pigeon.NativeCommonChannel.$method", CommonMessageCodec.encodeMessage(args.toList())) {
                answer(CommonMessageCodec.decodeMessage(it) as List<*>)
            }
        var played: List<*>? = null
        call("clickPlayChordEvent", "C, Am, F, G", "", "C") { played = it }
        assertTrue(waitFor { AiWorkSoundPlayer.playStatus.value == EffectPlayStatusEnum.Playing })
        call("stopPlayChordEvent")
        // The next chord would come 3 s after the first: wait up to 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (played == null && System.currentTimeMillis() < end) waitFor { played != null }
        assertEquals(listOf(true), played)
        assertEquals(EffectPlayStatusEnum.Stop, AiWorkSoundPlayer.playStatus.value)
    }

    /** FFmpeg's volume probe of an upload: the run succeeds and logs [line] at info level. */
    @Implements(FFmpeg::class)
    class VolumeProbe {
        companion object {
            var line = ""
            @JvmStatic @Implementation
            fun execute(arguments: Array<String>): Int {
                ReflectionHelpers.callStaticMethod<Any>(FFmpegConfig::class.java, "startCommand")
                ReflectionHelpers.callStaticMethod<Any>(FFmpegConfig::class.java, "log", ClassParameter.from(Long::class.javaPrimitiveType, 1L),
                    ClassParameter.from(Level::class.java, Level.AV_LOG_INFO), ClassParameter.from(String::class.java, line))
                return 0
            }
        }
    }

    @Test
    @Config(shadows = [VolumeProbe::class], instrumentedPackages = ["com.arthenica.mobileffmpeg"])
    fun anUploadsMeanVolumeIsAnsweredForASilentFileAndWhenNoneIsLogged() = runBlocking {
        // A silent file: FFmpeg logs its mean volume as "-inf dB".
        VolumeProbe.line = "[Parsed_volumedetect_0 @ 0x7b] mean_volume: -inf dB"
        assertEquals(Double.NEGATIVE_INFINITY, withTimeout(5000) { MediaFileHelper.isSilentAudioFile("song.m4a") }, 0.0)
        // A run that logs no mean volume is answered with the fallback 0.0 rather than left waiting.
        VolumeProbe.line = "Output #0, null, to 'pipe:':"
        assertEquals(0.0, withTimeout(5000) { MediaFileHelper.isSilentAudioFile("song.m4a") }, 0.0)
    }
}
