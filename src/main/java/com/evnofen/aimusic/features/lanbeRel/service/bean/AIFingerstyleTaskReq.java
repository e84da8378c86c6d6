/*
 * Request fields for starting an AI fingerstyle task, on top of the ReqBaseData fields. @Keep
 * stops code shrinking from removing or renaming these fields, which name-based serialization
 * relies on.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean;

import androidx.annotation.Keep;

import com.evnofen.aimusic.base.service.ReqBaseData;

@Keep
public class AIFingerstyleTaskReq extends ReqBaseData {
    public String pageSource;
    public String operatorType;
    public String sourceMp3OssId;
    public String sourceMp3Name;
    public String sourceMp3Md5;
    public int sourceType;
    public String srcParserUrl;
    public String urlParserToken;
    public String songName;
    public String userTime;
    public double hummingDuration;
    public long hummingCreateTime;
}
