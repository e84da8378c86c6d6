package com.evnofen.aimusic.upgrade;

/**
 * The update SDK's app key, app secret and channel, each null until assigned.
 */
public class UpgradeTexts {

    public String appKey;
    public String appSecret;
    public String channel;


}
