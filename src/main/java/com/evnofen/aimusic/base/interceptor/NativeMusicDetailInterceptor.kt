/*
 * Intercepts every ARouter navigation. It first stops tracked playback, then handles the native
 * music detail route itself and passes all other routes on. For that route it reads musicId,
 * musicType and source from the extras and rejects an empty id. Based on the type, it loads the
 * score in a coroutine and either enters chord state and opens the chord MIDI page, or converts
 * the score to an AI material and opens the AI creation detail page. The original navigation is
 * always interrupted, because the coroutine performs any real navigation itself.
 */
package com.evnofen.aimusic.base.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.bean.music.MusicScoreTypeEnum
import com.evnofen.aimusic.features.chord.ChordStateController
import com.evnofen.aimusic.main.creation.PlaybackTracker
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import app.homemusic.HomeMusicService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 本地解谱跳转拦截器
 */
@Interceptor(name = "NativeMusicDetailInterceptor", priority = 7)
class NativeMusicDetailInterceptor : IInterceptor {

    companion object {}

    override fun init(context: Context?) {
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // 🎯 完整的跳转拦截器 - 处理所有页面跳转

        PlaybackTracker.stopIfSameUrl()
        if (postcard?.path == "/evnofen/nativeMusicDetail") {

            // 获取参数
            val musicId = postcard.extras?.getString("musicId")
            val musicType = postcard.extras?.getString("musicType")
            val source = postcard.extras?.getString("source")

            // isNullOrEmpty also covers missing extras, because a null extras bundle yields a null
            // id.
            if (musicId.isNullOrEmpty()) {
                ToastHelper.showShort("音乐ID不能为空")
                callback?.onInterrupt(RuntimeException("参数错误：musicId为空"))
                return
            }

            // musicType is matched as a string against each enum's type converted with toString,
            // so a null or unmatched value falls through to the else branch.
            when (musicType) {

                MusicScoreTypeEnum.CHORD_ALL.type.toString(),
                MusicScoreTypeEnum.NOTE.type.toString(),
                MusicScoreTypeEnum.CHORD_FRAGMENT.type.toString()->{
                    // 获取当前Activity
                    val activity = AppManager.getResumedActivity()!!

                    ScopeLauncher.launchMainFromContext(activity) {
                        // The loading dialog shows only if the query takes longer than 500 ms;
                        // cancelling this child job afterwards stops it if the delay has not yet
                        // elapsed.
                        val dialogJob = launch {
                            // 延迟500毫秒后显示弹框
                            delay(500)
                            ActivityUtils.showHostLoading(activity, "")
                        }
                        // If the query returns null or has no musicScore, nothing navigates and
                        // the loading is simply dismissed.
                        HomeMusicService.queryMusicScoreById(musicId)?.musicScore?.let {
                            // Chord state is entered before building the route, so
                            // ChordStateController.midiPath and the target page see this score.
                            ChordStateController.enterChord(it,source = source)
                            ARouter.getInstance().build(ChordStateController.midiPath)
                                .withString("source",source)
                                .navigation()

                        }
                        ActivityUtils.dismissHostLoading(activity)
                        // 取消弹框显示任务
                        dialogJob.cancel()
                    }

                }
                MusicScoreTypeEnum.FINGERSTYLE.type.toString(),
                MusicScoreTypeEnum.AICREATION_RECOMMEND.type.toString()->{
                    val activity = AppManager.getResumedActivity()!!
                    ScopeLauncher.launchMainFromContext(activity) {
                        val dialogJob = launch {
                            delay(500)
                            ActivityUtils.showHostLoading(activity, "")
                        }
                        // Same delayed-loading pattern as the chord branch, but the score is
                        // converted to an AiMaterialVO first.
                        HomeMusicService.queryMusicScoreById(musicId)?.musicScore?.let {
                            val vo = AiResourceHelper.toMaterialVo(it)
                            if (vo != null) {
                                // The material is passed as a JSON string extra, so the receiving
                                // page must parse it back as AiMaterialVO.
                                ARouter.getInstance().build("/evnofen/aiCreationDetail")
                                    .withString("aiMaterialVo", Gson().toJson(vo, AiMaterialVO::class.java))
                                    .withString("source", source)
                                    .navigation()
                            } else {
                                AiResourceHelper.showUnsupportedToast()
                            }
                        }
                        ActivityUtils.dismissHostLoading(activity)
                        dialogJob.cancel()
                    }
                }

                else -> {
                    // Covers unknown and null types; no coroutine is started here.
                    AiResourceHelper.showUnsupportedToast()
                }
            }

            // This runs right after the coroutine is launched, before the query finishes, and the
            // interrupt happens even when the load succeeds.
            callback?.onInterrupt(RuntimeException("业务处理完成，已拦截导航"))
            return
        } else {
            callback?.onContinue(postcard)
        }
    }
}
