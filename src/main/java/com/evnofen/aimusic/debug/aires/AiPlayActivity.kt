/*
 * Runs a debug playback screen that draws two GameViews, each backed by its own view model:
 * AiPlayViewModel for the main view and SimplePlayViewModel for the second. The AI material
 * arrives as a JSON string extra. loadMaterialFromIntent parses it, sizes both view models,
 * rebuilds the views and listeners, starts the flow collectors once, and then reloads both view
 * models; onNewIntent repeats the same path. EventBus events carry touch sequences, move targets,
 * chord seeks and an exit signal into the view models or finish(). The stop button and onCleanup
 * send BLE requests, and AiPlayDebugFlags.enabled stays true from onCreate until onCleanup.
 */
package com.evnofen.aimusic.debug.aires

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import app.ui.binding.PlayerControlBinding
import com.evnofen.aimusic.debug.MoveTarget
import com.evnofen.aimusic.debug.TouchSequence
import com.evnofen.aimusic.debug.aiplay.AiPlayDebugFlags
import com.evnofen.aimusic.debug.aiplay.AiPlayUtil
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.solo.ai.AiChordStatusEnum
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.launchMain
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import events.ChordDataSeekEvent
import kotlinx.coroutines.launch
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this ARouter path so the screen can be opened by path; the caller passes the
 * material as the KEY_AI_MATERIAL string extra.
 */
@Route(path = "/evnofen/ai_play_page")
class AiPlayActivity : BaseActivity() {

    /**
     * In materialJson, chordSliceInfo is a JSON array encoded inside a string, so it needs its own
     * parse. Its slices run back to back, each end equal to the next start, from 0 up to 204000.
     */
    companion object {
        /**
         * The value under this key must be an AiMaterialVO serialized as JSON;
         * loadMaterialFromIntent reads it with Gson.
         */
        const val KEY_AI_MATERIAL = "aiMaterial"

        // Sample AI material JSON for debugging
        val materialJson: String = """
            {
                "bizType": "ai_material_music",
                "c2mExtendDto": {
                    "chordLevel": "I-II-IV-I-VI-II-IV-V",
                    "userBpm": "70",
                    "userChord": "G,A7,Cm,G,Em,A7,C,D",
                    "userKey": "G",
                    "bpm": 72,
                    "chordSliceDataCacheDir": "",
                    "chordSliceInfo": "[{\"file_name\":\"0_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":0,\"end\":1700},{\"file_name\":\"1_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":1700,\"end\":3370},{\"file_name\":\"2_#Fm.mp3\",\"chord\":\"#Fm\",\"start\":3370,\"end\":5040},{\"file_name\":\"3_Bm.mp3\",\"chord\":\"Bm\",\"start\":5040,\"end\":6720},{\"file_name\":\"4_Em.mp3\",\"chord\":\"Em\",\"start\":6720,\"end\":8370},{\"file_name\":\"5_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":8370,\"end\":10040},{\"file_name\":\"6_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":10040,\"end\":11730},{\"file_name\":\"7_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":11730,\"end\":13400},{\"file_name\":\"8_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":13400,\"end\":15050},{\"file_name\":\"9_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":15050,\"end\":16730},{\"file_name\":\"10_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":16730,\"end\":18380},{\"file_name\":\"11_Bm.mp3\",\"chord\":\"Bm\",\"start\":18380,\"end\":20060},{\"file_name\":\"12_Em7.mp3\",\"chord\":\"Em7\",\"start\":20060,\"end\":21720},{\"file_name\":\"13_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":21720,\"end\":23380},{\"file_name\":\"14_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":23380,\"end\":25020},{\"file_name\":\"15_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":25020,\"end\":26710},{\"file_name\":\"16_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":26710,\"end\":28360},{\"file_name\":\"17_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":28360,\"end\":30050},{\"file_name\":\"18_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":30050,\"end\":31720},{\"file_name\":\"19_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":31720,\"end\":33390},{\"file_name\":\"20_Em7.mp3\",\"chord\":\"Em7\",\"start\":33390,\"end\":35040},{\"file_name\":\"21_A7.mp3\",\"chord\":\"A7\",\"start\":35040,\"end\":36700},{\"file_name\":\"22_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":36700,\"end\":38360},{\"file_name\":\"23_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":38360,\"end\":40030},{\"file_name\":\"24_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":40030,\"end\":41700},{\"file_name\":\"25_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":41700,\"end\":43390},{\"file_name\":\"26_#Fm.mp3\",\"chord\":\"#Fm\",\"start\":43390,\"end\":45040},{\"file_name\":\"27_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":45040,\"end\":46720},{\"file_name\":\"28_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":46720,\"end\":48360},{\"file_name\":\"29_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":48360,\"end\":50020},{\"file_name\":\"30_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":50020,\"end\":51700},{\"file_name\":\"31_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":51700,\"end\":53350},{\"file_name\":\"32_GMaj.mp3\",\"chord\":\"GMaj\",\"start\":53350,\"end\":55050},{\"file_name\":\"33_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":55050,\"end\":56700},{\"file_name\":\"34_#Fm.mp3\",\"chord\":\"#Fm\",\"start\":56700,\"end\":58350},{\"file_name\":\"35_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":58350,\"end\":60040},{\"file_name\":\"36_Em.mp3\",\"chord\":\"Em\",\"start\":60040,\"end\":61700},{\"file_name\":\"37_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":61700,\"end\":63370},{\"file_name\":\"38_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":63370,\"end\":65040},{\"file_name\":\"39_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":65040,\"end\":66720},{\"file_name\":\"40_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":66720,\"end\":68380},{\"file_name\":\"41_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":68380,\"end\":70050},{\"file_name\":\"42_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":70050,\"end\":71720},{\"file_name\":\"43_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":71720,\"end\":73390},{\"file_name\":\"44_Em7.mp3\",\"chord\":\"Em7\",\"start\":73390,\"end\":75040},{\"file_name\":\"45_Em7.mp3\",\"chord\":\"Em7\",\"start\":75040,\"end\":76690},{\"file_name\":\"46_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":76690,\"end\":78360},{\"file_name\":\"47_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":78360,\"end\":80080},{\"file_name\":\"48_Em.mp3\",\"chord\":\"Em\",\"start\":80080,\"end\":81750},{\"file_name\":\"49_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":81750,\"end\":83410},{\"file_name\":\"50_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":83410,\"end\":85060},{\"file_name\":\"51_#AMaj.mp3\",\"chord\":\"#AMaj\",\"start\":85060,\"end\":86710},{\"file_name\":\"52_Em7.mp3\",\"chord\":\"Em7\",\"start\":86710,\"end\":88360},{\"file_name\":\"53_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":88360,\"end\":90020},{\"file_name\":\"54_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":90020,\"end\":91690},{\"file_name\":\"55_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":91690,\"end\":93380},{\"file_name\":\"56_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":93380,\"end\":95050},{\"file_name\":\"57_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":95050,\"end\":96720},{\"file_name\":\"58_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":96720,\"end\":98380},{\"file_name\":\"59_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":98380,\"end\":100030},{\"file_name\":\"60_Em7.mp3\",\"chord\":\"Em7\",\"start\":100030,\"end\":101680},{\"file_name\":\"61_A7.mp3\",\"chord\":\"A7\",\"start\":101680,\"end\":103350},{\"file_name\":\"62_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":103350,\"end\":105020},{\"file_name\":\"63_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":105020,\"end\":106700},{\"file_name\":\"64_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":106700,\"end\":108380},{\"file_name\":\"65_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":108380,\"end\":110060},{\"file_name\":\"66_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":110060,\"end\":111710},{\"file_name\":\"67_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":111710,\"end\":113410},{\"file_name\":\"68_Em7.mp3\",\"chord\":\"Em7\",\"start\":113410,\"end\":115060},{\"file_name\":\"69_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":115060,\"end\":116730},{\"file_name\":\"70_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":116730,\"end\":118410},{\"file_name\":\"71_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":118410,\"end\":120060},{\"file_name\":\"72_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":120060,\"end\":121710},{\"file_name\":\"73_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":121710,\"end\":123370},{\"file_name\":\"74_#Fm.mp3\",\"chord\":\"#Fm\",\"start\":123370,\"end\":125020},{\"file_name\":\"75_Bm.mp3\",\"chord\":\"Bm\",\"start\":125020,\"end\":126690},{\"file_name\":\"76_Em7.mp3\",\"chord\":\"Em7\",\"start\":126690,\"end\":128350},{\"file_name\":\"77_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":128350,\"end\":130039},{\"file_name\":\"78_#Fm.mp3\",\"chord\":\"#Fm\",\"start\":130039,\"end\":131690},{\"file_name\":\"79_Am.mp3\",\"chord\":\"Am\",\"start\":131690,\"end\":133360},{\"file_name\":\"80_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":133360,\"end\":135030},{\"file_name\":\"81_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":135030,\"end\":136700},{\"file_name\":\"82_#Fm.mp3\",\"chord\":\"#Fm\",\"start\":136700,\"end\":138350},{\"file_name\":\"83_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":138350,\"end\":140040},{\"file_name\":\"84_Em7.mp3\",\"chord\":\"Em7\",\"start\":140040,\"end\":141690},{\"file_name\":\"85_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":141690,\"end\":143340},{\"file_name\":\"86_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":143340,\"end\":145000},{\"file_name\":\"87_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":145000,\"end\":146690},{\"file_name\":\"88_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":146690,\"end\":148370},{\"file_name\":\"89_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":148370,\"end\":150080},{\"file_name\":\"90_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":150080,\"end\":151720},{\"file_name\":\"91_Bm.mp3\",\"chord\":\"Bm\",\"start\":151720,\"end\":153370},{\"file_name\":\"92_Em.mp3\",\"chord\":\"Em\",\"start\":153370,\"end\":155020},{\"file_name\":\"93_A7.mp3\",\"chord\":\"A7\",\"start\":155020,\"end\":156690},{\"file_name\":\"94_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":156690,\"end\":158340},{\"file_name\":\"95_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":158340,\"end\":159980},{\"file_name\":\"96_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":159980,\"end\":161650},{\"file_name\":\"97_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":161650,\"end\":163320},{\"file_name\":\"98_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":163320,\"end\":164990},{\"file_name\":\"99_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":164990,\"end\":166650},{\"file_name\":\"100_Em7.mp3\",\"chord\":\"Em7\",\"start\":166650,\"end\":168320},{\"file_name\":\"101_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":168320,\"end\":169980},{\"file_name\":\"102_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":169980,\"end\":171630},{\"file_name\":\"103_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":171630,\"end\":173300},{\"file_name\":\"104_Gmaj7.mp3\",\"chord\":\"Gmaj7\",\"start\":173300,\"end\":174980},{\"file_name\":\"105_AMaj.mp3\",\"chord\":\"AMaj\",\"start\":174980,\"end\":176650},{\"file_name\":\"106_#Fm.mp3\",\"chord\":\"#Fm\",\"start\":176650,\"end\":178320},{\"file_name\":\"107_Bm7.mp3\",\"chord\":\"Bm7\",\"start\":178320,\"end\":179990},{\"file_name\":\"108_Em7.mp3\",\"chord\":\"Em7\",\"start\":179990,\"end\":181670},{\"file_name\":\"109_A7.mp3\",\"chord\":\"A7\",\"start\":181670,\"end\":183310},{\"file_name\":\"110_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":183310,\"end\":184980},{\"file_name\":\"111_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":184980,\"end\":186640},{\"file_name\":\"112_Em.mp3\",\"chord\":\"Em\",\"start\":186640,\"end\":188290},{\"file_name\":\"113_A7.mp3\",\"chord\":\"A7\",\"start\":188290,\"end\":189970},{\"file_name\":\"114_A7.mp3\",\"chord\":\"A7\",\"start\":189970,\"end\":191640},{\"file_name\":\"115_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":191640,\"end\":193310},{\"file_name\":\"116_DMaj.mp3\",\"chord\":\"DMaj\",\"start\":193310,\"end\":204000}]",
                    "key": "D",
                    "genItemId": "c2mQPGTSRQ0t5TaT142S",
                    "model": "v1-dit-obleck-stereo-t2m-270-jy",
                    "prompt": "深夜 孤独 流行",
                    "uploadStatus": 1
                },
                "childType": "chord_to_music",
                "cover": "http://res.media-cdn.example/assets_test/ai-covers/d1a8ff2168d1c099d8831f29b15d9cb9.png",
                "createTime": 1757662065000,
                "editType": "gen",
                "genItemId": "c2mQPGTSRQ0t5TaT142S",
                "itemId": "c2mUP9TbRQ0v5TaTuJZM",
                "materialQualityScore": 0,
                "mp3OssId": "https://data.media-cdn.example/algo_test/mp3/c2mQPGTSRQ0t5TaT142S_20250912_152749.mp3?auth_key=YOUR_AUTH_KEY",
                "musicScoreVoType": 0,
                "operatorType": "gen",
                "parentItemId": "c2mUP9TbRQ0v5TaTuJZM",
                "readStatus": true,
                "rootItemId": "c2mUP9TbRQ0v5TaTuJZM",
                "sourceType": "sm_user_gen",
                "status": 30,
                "titleEn": "深夜孤独之歌",
                "type": 1,
                "updateTime": 1757662128000,
                "userId": "1000001"
            }
        """.trimIndent()
    }

    /**
     * Both view models come from viewModels(), so they are scoped to this activity. The main one
     * also supplies totalLengthMs and chordStartTimes for the seek bar.
     */
    private val aiPlayViewModel: AiPlayViewModel by viewModels()
    /**
     * Receives the TouchSequence and MoveTarget events, and its state changes only trigger redraws
     * of simpleGameView.
     */
    private val simplePlayViewModel: SimplePlayViewModel by viewModels()

    /**
     * Assigned in createGameViews and replaced on every reload; onGameStateChanged checks
     * isInitialized before invalidating it.
     */
    private lateinit var gameView: GameView
    private lateinit var simpleGameView: GameView
    /**
     * Stays null when the extra is absent or Gson fails; later uses fall back through ?. and ?: ""
     * rather than throwing.
     */
    private var material: AiMaterialVO? = null
    /**
     * loadMaterialFromIntent runs again on every onNewIntent; without this guard, each new intent
     * would add another set of collectors for the same flows.
     */
    private var observersStarted = false
    /**
     * Null means the layout follows gameState.isPlaying; the toggle button is the only place that
     * sets it.
     */
    private var panelVisible: Boolean? = null
    /**
     * Binds against the activity's root view through ActivityBindingUtil, so it must not be
     * touched before setContentView in onCreate.
     */
    private val binding by ViewBindingProperty { activity ->
        PlayerControlBinding.bind(ActivityBindingUtil.getRootView(activity))
    }

    /**
     * Tears down in this order: BLE exit request, server playback stop, debug flag off, then the
     * main view model's own stop.
     */
    override fun onCleanup() {
        Logger.i("AiPlayActivity","onCleanup")
        super.onCleanup()
        EventBus.getDefault().unregisterSafely(this)
        // The exit request is built from the material's resource type and CHORD_EXIT and sent
        // through ScopeLauncher.launchGlobal rather than lifecycleScope; with no material, the
        // item id sent is "".
        ScopeLauncher.launchGlobal {
            val bleSendDataHelper = BleSendDataHelper.instance
            val resType = AiResourceHelper.getResType(material)
            val playStatus = AiChordStatusEnum.CHORD_EXIT.type
            val req = AiResourceHelper.buildPlayModeOptReq(resType, playStatus, material?.itemId?:"")
            bleSendDataHelper.sendReq(req)
        }
        // AiResServerManager is stopped only when it reports this item id as current, so playback
        // of a different item is left alone.
        material?.itemId?.let { itemId ->
            if (AiResServerManager.isCurrentlyPlaying(itemId)) {
                // 直接调用AiResServerManager的stopPlaying方法
                AiResServerManager.stopPlaying()
            }
        }
        // 关闭调试标记
        AiPlayDebugFlags.enabled = false

        aiPlayViewModel.stopPlaying()
    }

    /**
     * Keeps the game containers and the control panel mutually exclusive: true shows the games and
     * hides the controls, and false does the reverse. The button label is switched to match.
     */
    private fun updatePanelVisibility(toGameView: Boolean) {
        binding.gameContainers.visibility = if (toGameView) View.VISIBLE else View.GONE
        binding.controlPanel.visibility = if (toGameView) View.GONE else View.VISIBLE
        // 更新按钮文字
        binding.btnTogglePanel.text = if (toGameView) "展开" else "收起"        
    }
    
    /**
     * Builds fresh GameViews on every call. removeAllViews empties each container first, so a
     * reload from onNewIntent replaces the old views instead of stacking new ones on top.
     */
    private fun createGameViews() {
        // 创建主游戏GameView
        gameView = GameView(this, null, 0, aiPlayViewModel)
        gameView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.gameContainer.removeAllViews()
        binding.gameContainer.addView(gameView)
        
        // 创建简单游戏GameView
        simpleGameView = GameView(this, null, 0, simplePlayViewModel)
        // Both views fill their containers; the drawing size the view models use comes from
        // initViewModelSizes, not from these params.
        simpleGameView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.simpleGameContainer.removeAllViews()
        binding.simpleGameContainer.addView(simpleGameView)
        
        Logger.i("AiPlayActivity", "游戏视图创建完成")
    }

    /**
     * Truncates to whole seconds and never rolls minutes into hours. For example, 204000 gives 204
     * s and "3:24", 65999 gives "1:05", and 3723000 gives "62:03".
     */
    private fun formatTime(timeMs: Long): String {
        val totalSeconds = (timeMs / 1000).toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%d:%02d", minutes, seconds)
    }

    /**
     * The order matters: the view models get their sizes before data is loaded, and the views and
     * listeners exist before the collectors start touching them.
     */
    private fun loadMaterialFromIntent(intent: Intent?) {
        val stringExtra = intent?.getStringExtra(KEY_AI_MATERIAL)
        // runCatching turns malformed JSON into null instead of an exception; a null extra skips
        // parsing entirely.
        material = stringExtra?.let {
            runCatching { Gson().fromJson(stringExtra, AiMaterialVO::class.java) }.getOrNull()
        }
        
        // 初始化ViewModel尺寸
        initViewModelSizes()
        
        // Recreates both GameViews and rebinds the listeners, so every intent gets new views tied
        // to the same view model instances.
        bindMaterialInfo()
        observeViewModel()
        // The main view model is reloaded before the simple one, and the simple one is started
        // playing at the end of loadSimplePlayData.
        initAiPlayViewModel()
        loadSimplePlayData()
    }

    /**
     * setContentView must run before loadMaterialFromIntent because every binding access resolves
     * through the inflated root view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_play)
        // Registered before the first load, so events posted during loading already reach the
        // @Subscribe methods.
        EventBus.getDefault().registerSafely(this)
        // 从 Intent 的 KEY_AI_MATERIAL 中解析素材信息

        loadMaterialFromIntent(intent)
        // 标记进入播放界面
        AiPlayDebugFlags.enabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregisterSafely(this)
    }

    /**
     * Delivered on the main thread; every TouchSequence goes only to the simple view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChordClick(event: TouchSequence) {
        simplePlayViewModel.onTouchEvent(event)
    }

    /**
     * While a MoveTarget reports canMove, the seek bar is hidden; it shows again when canMove is
     * false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMotionWindow(event: MoveTarget) {
        simplePlayViewModel.onMotionEvent(event)
        binding.seekbarProgress.visibility = if (event.canMove) View.GONE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChordSeek(event: ChordDataSeekEvent) {
        Logger.i("AiPlayActivity", "onChordSeek index:${event.index}")
        aiPlayViewModel.snapToNoteIndex(event.index)
        // index is passed to snapToNoteIndex as received. The seek bar's visibility follows the
        // event's canMove flag.
        binding.seekbarProgress.visibility = if (event.canMove) View.GONE else View.VISIBLE
    }

    /**
     * With no threadMode given, EventBus uses its default POSTING mode and runs this on the
     * poster's thread. Any posted AiPlayUtil closes the screen, and its contents are ignored.
     */
    @Subscribe
    fun onChordExit(chordExit: AiPlayUtil) {
        Logger.i("AiPlayActivity", "onChordExit")
        finish()
    }

    /**
     * Re-runs the whole load with the new intent. The views and listeners are rebuilt, while
     * observersStarted keeps the collectors from being started twice.
     */
    override fun onNewIntent(intent: Intent)
    {
        super.onNewIntent(intent)
        loadMaterialFromIntent(intent)
    }
    
    /**
     * 初始化ViewModel的屏幕和游戏区域尺寸
     */
    private fun initViewModelSizes() {
        // Both view models get half the screen height and the full width. On a 1080×2400 screen
        // that is 1200f by 1080f. Both also receive the same 16L argument.
        val displayMetrics = resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels.toFloat()
        val screenWidth = displayMetrics.widthPixels.toFloat()
        
        // GameView占屏幕高度的一半作为游戏区域高度
        val gameAreaHeight = screenHeight / 2
        // 游戏宽度使用屏幕宽度
        val gameAreaWidth = screenWidth
        
        Logger.i("AiPlayActivity", "屏幕高度: ${screenHeight}px, 每个GameView高度: ${gameAreaHeight}px")
        
        // 设置主ViewModel的游戏区域尺寸
        aiPlayViewModel.initialize(gameAreaHeight, gameAreaWidth, 16L)
        
        // 设置简单ViewModel的尺寸
        simplePlayViewModel.setGameArea(gameAreaHeight, gameAreaWidth, 16L)
        
        Logger.i("AiPlayActivity", "主 ViewModel 和简单 ViewModel 初始化完成 - 游戏区域高度: ${gameAreaHeight}px")
    }


    /**
     * The item label is updated only when material is non-null; otherwise it keeps its previous
     * text, while the views and listeners are rebuilt either way.
     */
    private fun bindMaterialInfo() {
        material?.let {
            binding.tvCurrentItem.text = "当前项目: ${it.itemId ?: ""} ${it.childType ?: ""}"
        }

        createGameViews()
        setupClickListeners()
    }
    
    /**
     * stopPlaying comes first, so a reload from onNewIntent does not leave the previous material
     * playing while the new one loads; material may be null here.
     */
    private fun initAiPlayViewModel() {
        aiPlayViewModel.stopPlaying()
        aiPlayViewModel.loadGameDataJson(this, material)
    }

    /**
     * A failure in zipPath or loadGameData is only logged. startPlaying still runs after the
     * catch, so the simple view model is started even when its data failed to load.
     */
    private fun loadSimplePlayData() {
        // 先停止播放
        simplePlayViewModel.stopPlaying()
        
        try {
            // 加载ZIP文件中的游戏数据
            val dataZipPath = AiPlayViewModel.zipPath()
            
            Logger.i("AiPlayActivity", "开始加载简单游戏数据从ZIP文件: $dataZipPath")
            simplePlayViewModel.loadGameData(this, material)
            Logger.i("AiPlayActivity", "简单游戏数据加载请求已发送")

        } catch (e: Exception) {
            Logger.e("AiPlayActivity", "加载简单游戏数据失败: ${e.message}")
        }
        simplePlayViewModel.startPlaying()

    }
    
    /**
     * The three collectors run in lifecycleScope, so they end with the activity and deliver on the
     * main thread, where touching views is allowed.
     */
    private fun observeViewModel() {
        if (observersStarted) return
        observersStarted = true
        lifecycleScope.launch {
            aiPlayViewModel.gameState.collect { state ->
                onGameStateChanged(state)
            }
        }
        lifecycleScope.launch {
            aiPlayViewModel.uiState.collect { uiState ->
                onUiStateChanged(uiState)
            }
        }
        
        // 监听简单游戏的状态变化
        lifecycleScope.launch {
            simplePlayViewModel.gameState.collect { state ->
                onSimpleGameStateChanged(state)
            }
        }
    }
    /**
     * Called from every bindMaterialInfo. The seek bar listener is replaced by a new object with
     * its own isTracking flag.
     */
    private fun setupClickListeners() {
        binding.btnPlayPause.setDefaultThrottledClickListener  {
            aiPlayViewModel.togglePlayPause()
        }

        // Reads material at click time, so the reset request carries the item from the latest
        // intent. It is dispatched as F1F8 before the main game restarts.
        binding.btnStop.setDefaultThrottledClickListener  {
            launchMain {
                val req = AiResourceHelper.buildPlayResetReq(AiResourceHelper.getResType(material))
                req.itemId = material?.itemId
                BleSendDataHelper.instance.dispatchByType(req, RequestType.F1F8)
                aiPlayViewModel.restartGame()
            }
        }

        binding.btnBack.setDefaultThrottledClickListener  {
            finish()
        }

        binding.btnTogglePanel.setDefaultThrottledClickListener {
            // Becomes true when the game containers are currently hidden. For example, if the
            // containers are VISIBLE, this becomes false and the controls are shown.
            panelVisible = !(binding.gameContainers.visibility == View.VISIBLE)
            // Non-null here because it was assigned on the line above.
            updatePanelVisibility(panelVisible!!)
        }

        binding.seekbarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var isTracking = false
            
            // Only updates the time label while the user drags; the actual seek happens once, in
            // onStopTrackingTouch.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && isTracking) {
                    // 计算目标时间
                    val totalLength = aiPlayViewModel.totalLengthMs
                    // Treats progress as a percentage of totalLengthMs. With progress 50 and a
                    // total of 204000, the target is 102000, shown as "1:42".
                    val targetTime = ((progress / 100.0f) * totalLength).toLong()
                    
                    // 实时更新时间显示
                    binding.tvCurrentTime.text = formatTime(targetTime)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTracking = true
                Logger.i("AiPlayActivity", "开始拖动进度条")
            }

            // On release, seeks to the chord whose start time is closest to the dropped position,
            // rather than to the exact time.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isTracking = false
                val totalLength = aiPlayViewModel.totalLengthMs
                val targetTime = ((seekBar?.progress ?: 0) / 100.0f * totalLength).toLong()
                
                Logger.i("AiPlayActivity", "停止拖动进度条，目标时间: ${targetTime}ms")
                
                // 找到目标和弦索引并调用snapToNoteIndex
                val chordStartTimes = aiPlayViewModel.chordStartTimes()
                // An empty list of start times means no seek happens, and the bar stays where the
                // user left it.
                if (chordStartTimes.isNotEmpty()) {
                    var bestIndex = 0
                    var minDiff = Long.MAX_VALUE
                    
                    // A linear scan that keeps the lower index on ties because the comparison is
                    // strict. For example, starts [0, 1700, 3370] with a target of 2600 give
                    // differences 2600, 900 and 770, so index 2 wins.
                    for (i in chordStartTimes.indices) {
                        val diff = kotlin.math.abs(chordStartTimes[i] - targetTime)
                        if (diff < minDiff) {
                            minDiff = diff
                            bestIndex = i
                        }
                    }
                    
                    // 调用ViewModel的snapToNoteIndex方法执行实际跳转
                    aiPlayViewModel.snapToNoteIndex(bestIndex)
                }
            }
        })
    }

    

    /**
     * 简单游戏状态更新回调
     */
    private fun onSimpleGameStateChanged(state: SimplePlayViewModel.GameState) {
        // State changes carry no layout work here; they only trigger a redraw.
        Logger.d("AiPlayActivity", "简单游戏状态更新: $state")
        
        // 触发简单GameView重绘
        if (::simpleGameView.isInitialized) {
            simpleGameView.invalidate()
        }
    }
    
    /**
     * Play/pause and stop stay disabled until isDataLoaded. The total time is read from the view
     * model on each loaded update, not from uiState.
     */
    private fun onUiStateChanged(uiState: AiPlayViewModel.UiState) {
        binding.tvStatus.text = uiState.statusText
        binding.tvPlayTime.text = uiState.progressText
        binding.btnPlayPause.text = uiState.buttonText
        binding.btnPlayPause.isEnabled = uiState.isDataLoaded
        binding.btnStop.isEnabled = uiState.isDataLoaded
        if (uiState.isDataLoaded) {
            val totalLength = aiPlayViewModel.totalLengthMs
            binding.tvTotalTime.text = formatTime(totalLength)
            Logger.i("AiPlayActivity", "音乐总时长: ${formatTime(totalLength)} (${totalLength}ms)")
        }
    }


    /**
     * Each main state update re-applies the panel layout before redrawing, so the panels can
     * switch whenever isPlaying changes until the user presses the toggle.
     */
    private fun onGameStateChanged(gameState: AiPlayViewModel.GameState) {
        Logger.d("AiPlayActivity", "主游戏状态更新: $gameState")
        // Once the toggle button has been pressed, panelVisible is non-null and overrides
        // gameState.isPlaying on every later state update. Until then, the game state alone
        // decides the layout.
        updatePanelVisibility(panelVisible?: gameState.isPlaying)
        
        // 触发GameView重绘
        if (::gameView.isInitialized) {
            // Redraw only; the GameView reads its view model's state while drawing.
            gameView.invalidate()
        }
    }


}
