/*
 * Wraps an account entity as the user profile carried by a response.
 */
package com.evnofen.aimusic.account;

import androidx.annotation.Keep;

import com.evnofen.aimusic.db.account.AccountEntity;

@Keep
public class UserProfileResp {
     public AccountEntity userProfileVo;
}
