/*
 * Holds a user's identity, contact, locale and display fields as a plain kept data object;
 * usedToBind starts as false rather than null.
 */
package com.evnofen.aimusic.account;

import androidx.annotation.Keep;

@Keep
public class UserProfileVo {
    public String ucid;
    public String mobile;

    public String name;
    public Boolean usedToBind = false;
    public String countryCode;
    public String language;
    public String gender;
    public String nickname;
    public String avatar_url;
}
