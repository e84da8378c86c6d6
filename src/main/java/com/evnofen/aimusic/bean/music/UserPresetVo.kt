package com.evnofen.aimusic.bean.music

import androidx.annotation.Keep

@Keep
class UserPresetVo {
    /**
     * The type codes below match those in PresetTypeEnum.
     */
    var itemId: String? = null
    // 预设类型
    // 1: 系统琴预设，
    // 2: 用户琴预设，
    // 3: 鼓机音色预设，
    // 4: 拨片音色预设，
    // 5: 彩虹弦音色预设
    // 6: 曲谱
    var type: Int? = null

    // 预设名称
    var name: String? = null

    // 预设对应的扩展数据
    var userMIPresetExtVo: UserMIPresetExtVo? = null
}
