/*
 * Value object holding a title, ossId, code, md5, resultToken and err, each behind a plain getter
 * and setter. @Keep preserves the class and its members under code shrinking.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean;

import androidx.annotation.Keep;

@Keep
public class SpiderResultVo {

    private String title;
    private String ossId;
    /**
     * Boxed Integer, so it stays null when unset, and unboxing getCode() into an int then throws
     * NullPointerException.
     */
    private Integer code;
    private String md5;
    private String resultToken;
    private String err;

    public Integer getCode() {
        return code;
    }

    public String getErr() {
        return err;
    }

    public String getMd5() {
        return md5;
    }

    public String getOssId() {
        return ossId;
    }

    public String getResultToken() {
        return resultToken;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOssId(String ossId) {
        this.ossId = ossId;
    }

    public void setResultToken(String resultToken) {
        this.resultToken = resultToken;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
