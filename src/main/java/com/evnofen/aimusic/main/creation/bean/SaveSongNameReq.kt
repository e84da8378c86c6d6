/*
 * Request to rename a generated item, giving its id from the material list and the new song name.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class SaveSongNameReq :ReqBaseData(){

    /**
     * 素材列表中的产物Id
     */
    var itemId: String? = null

    /**
     * 保存歌名
     */
    var songName: String? = null

}
