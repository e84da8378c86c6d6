/*
 * Mutable settings for face beautification: eye ellipse centres and radii, eye enlarging and face
 * thinning strengths, plus switches and strengths for whitening, skin smoothing, complexion and
 * other touch-up passes. Point defaults are pairs between 0 and 1. Whitening strength and both
 * smoothing fields are private, so outside code can change them only through the three setters
 * below.
 */
package com.evnofen.aimusic.features.beauty

/**
 * 美颜参数。
 */
data class BeautyParams(
    // 眼睛
    var leftEyeCenter: FloatArray = floatArrayOf(0.3f, 0.35f),
    var leftEyeA: Float = 0.05f,
    var leftEyeB: Float = 0.08f,
    var rightEyeCenter: FloatArray = floatArrayOf(0.7f, 0.35f),
    var rightEyeA: Float = 0.05f,
    var rightEyeB: Float = 0.08f,

    // 大眼
    var enlargeEyesStrength: Float = 20.0f,
    var thinRadius: Float = 0.15f,

    var stretchCenter: FloatArray = floatArrayOf(0.5f, 0.8f),

    // 瘦轮廓
    var leftFaceThinCenter: FloatArray = floatArrayOf(0.2f, 0.6f),
    var rightFaceThinCenter: FloatArray = floatArrayOf(0.8f, 0.6f),
    var thinStrength: Float = 30.0f,

    // 美白
    var whiteningEnabled: Boolean = true,
    private var whiteningStrength: Float = 1.2f,

    // 磨皮
    private var skinSmoothEnabled: Boolean = true,
    private var skinSmoothStrength: Float = 0.8f,

    // 肤色矫正
    var complexionEnabled: Boolean = false,
    var complexionStrength: Float = 0.25f,
    var complexionLevelRangeInv: Float = 1.0f,
    var complexionLevelBlack: Float = 0.0f,

    // 红润
    var reddenStrength: Float = 0.0f,

    // 粉嫩
    var pinkingStrength: Float = 0.0f,

    // 亮眼
    var brightEyeStrength: Float = 0.4f,

    // 美牙
    var teethStrength: Float = 0.3f,

    // 祛法令纹
    var nasolabialStrength: Float = 0.25f,

    // 祛皱
    var furrowStrength: Float = 0.25f,

    // 祛眼袋
    var eyeBagStrength: Float = 0.3f,

    // 面部细节
    var enableFaceDetail: Boolean = false,

    // 面部处理类型
    var faceProcessType: Int = 0,
) {
    /**
     * Only way for outside code to switch smoothing, since the property is private.
     */
    fun setSkinSmoothEnabled(enabled: Boolean) {
        skinSmoothEnabled = enabled
    }

    /**
     * Stores the value exactly as given, with no clamping; the default is 0.8.
     */
    fun setSkinSmoothStrength(strength: Float) {
        skinSmoothStrength = strength
    }

    /**
     * Sets only the strength; the public whiteningEnabled flag is set on its own.
     */
    fun setWhiteningStrength(strength: Float) {
        whiteningStrength = strength
    }
}
