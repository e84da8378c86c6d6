package com.evnofen.aimusic.upgrade;

/**
 * These are three plain text slots, each null until assigned.
 */
public class UpgradeTexts {

    public String firstText;
    public String secondText;
    public String thirdText;


}
