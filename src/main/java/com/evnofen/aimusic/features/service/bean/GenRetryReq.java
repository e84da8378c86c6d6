/*
 * Request carrying the itemId to retry, plus fields inherited from ReqBaseData.
 */
package com.evnofen.aimusic.features.service.bean;

import androidx.annotation.Keep;

import com.evnofen.aimusic.base.service.ReqBaseData;

@Keep
public class GenRetryReq extends ReqBaseData {
  public String itemId;

  public GenRetryReq() {
    super();
  }
}
