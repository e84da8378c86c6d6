package com.elrinix.triton.player;

import androidx.annotation.Keep;

/**
 * \brief 管理音效(已添加到播放任务或准备添加到播放任务的)
 *
 * \details
 * 提供native方法。
 */
@Keep
public class AudioEffectManager {

    // The triton library is not in the repo; the native calls run in AudioEffectManagerStandIn (stubs).

    /**
     * Effect id passed as effectType; AudioPlayTask passes the keys of PlayArgs extras as these
     * ids.
     */
    public static final int EFFECT_SOUNDTOUCH = 1;

    private static final int EFFECT_EMBED_START = 0;

    private static final int EFFECT_CUSTOM_START = 100;

    /**
     * \brief 上报某个自定义音效的工厂方法的JNI指针
     */
    public static void native_setEffectFactory(long factoryPtr) { AudioEffectManagerStandIn.native_setEffectFactory(factoryPtr); }

    /**
     * \brief 为任务添加某个音效
     * \param task 任务指针
     * \param effectType 音效id
     * \param params 音效需要的参数
     * \param paramLen 参数长度
     * \return true-添加成功
     */
    public static boolean native_addEffect(long task, int effectType, String[] params,
                                                  int paramLen) { return AudioEffectManagerStandIn.native_addEffect(task, effectType, params, paramLen); }

    /**
     * \brief 移除任务中的某个音效
     */
    public static boolean native_removeEffect(long task, int effectType) { return AudioEffectManagerStandIn.native_removeEffect(task, effectType); }

    /**
     * \brief 更新音效配置
     * \return true-更新成功
     */
    public static boolean native_updateEffectConfig(long task, int effectType, String[] params,
                                                           int paramLen) { return AudioEffectManagerStandIn.native_updateEffectConfig(task, effectType, params, paramLen); }

    public static int native_obtainEffectId() { return AudioEffectManagerStandIn.native_obtainEffectId(); }
}
