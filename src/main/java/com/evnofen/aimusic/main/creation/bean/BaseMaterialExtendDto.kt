/*
 * Open base class holding the model names, generation mode, storage ids, prompt and failure
 * message for a material extension. Every field is nullable and starts as null.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
open class BaseMaterialExtendDto {
    var genItemId: String? = null
    var dynamicModel: String? = null
    var model: String? = null
    var modelShowName: String? = null
    var oriCacheDir: String? = null
    var stemsOssId: String? = null
    var genFailMsg: String? = null
    var prompt: String? = null
    var coverOssId: String? = null
    var genMode: Int? = null
    var uploadStatus: Int? = null
}
