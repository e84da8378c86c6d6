/*
 * Describes the user currently singing: id, state, avatar, name, a tag and a turn number. The
 * RESULT_ constants name the values 0 to 4 as waiting, answering, right, wrong and other. Avatar,
 * name and tag have getters only.
 */
package com.evnofen.aimusic.channel.proto;

import androidx.annotation.Keep;

@Keep
public class SingerInfo {

    public static final int RESULT_WAITING = 0;

    public static final int RESULT_ANSWERING = 1;

    public static final int RESULT_ANSWER_RIGHT = 2;

    public static final int RESULT_ANSWER_WRONG = 3;

    public static final int RESULT_OTHER = 4;


    private String  userId; //当前演唱用户ID

    private int userState;

    private String userAvatar;

    /**
     * Defaults to -1 when no tag is supplied, so it can be told apart from tag 0.
     */
    private int tag = -1;

    private String userName;

    /**
     * Transient, so it is not serialized. It is only set in memory through setTurn, and toString
     * still prints it.
     */
    private transient int turn;

    public int getTag() {
        return tag;
    }

    public int getTurn() {
        return turn;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserState() {
        return userState;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    @Override
    public String toString() {
        return "SingerInfo{" +
                "userId='" + userId + '\'' +
                ", userState=" + userState +
                ", userAvatar=" + userAvatar +
                ", userName=" + userName +
                ", turn=" + turn +
                ", tag=" + tag +
                '}';
    }
}
