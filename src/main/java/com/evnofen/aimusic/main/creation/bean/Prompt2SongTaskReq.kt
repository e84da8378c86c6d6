/*
 * Request body for a prompt-to-song task on ReqBaseData: operator type, time, page source, prompt,
 * model name and a nullable instrumental flag.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class Prompt2SongTaskReq :ReqBaseData(){


    var operatorType: String? = null

    var userTime: String? = null

    var pageSource: String? = null

    var prompt: String? = null

    var model: String? = null

    /**
     * 是否纯音乐
     */
    var instrumental:Boolean? = null
}
