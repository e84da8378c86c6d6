/*
 * Holds one room member: user id, state, role, tag and like count. getState/setState and
 * getUserState/setUserState are two names for the same userState field, and getId/setId read and
 * write userId. roomRole, tag and like have getters only.
 */
package com.evnofen.aimusic.channel.proto;

import androidx.annotation.Keep;

@Keep
public class Participant {

    private String userId;

    private int userState;

    private int roomRole;

    /**
     * Starts at -1, so an object whose tag is never filled differs from one with tag 0.
     */
    private int tag = -1;

    private int like;

    public String getId() {
        return userId;
    }

    public int getLike() {
        return like;
    }

    public int getRoomRole() {
        return roomRole;
    }

    public int getState() {
        return userState;
    }

    public int getTag() {
        return tag;
    }

    public int getUserState() {
        return userState;
    }

    public void setId(String userId) {
        this.userId = userId;
    }

    public void setState(int userState) {
        this.userState = userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    @Override
    public String toString() {
        return "Participant{" +
                "userId='" + userId + '\'' +
                ", userState=" + userState +
                ", roomRole=" + roomRole +
                ", tag=" + tag +
                ", like=" + like +
                '}';
    }
}
