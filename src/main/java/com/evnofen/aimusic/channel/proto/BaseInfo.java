/*
 * Holds a snapshot of a room: its id and type, its state, the round and turn counters, the current
 * singer, the member list and counts, background, popularity, and the pk fields. Most members are
 * plain getter and setter pairs. getRoomState is the one accessor that rewrites a value: it
 * reports 500 for room type 4. getRealRoomState and getChordState both return the stored state
 * unchanged. currentTurn, totalTurn and personIncrTotal have getters but no setters here.
 */
package com.evnofen.aimusic.channel.proto;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BaseInfo {
   
    private String roomId; //房间id

    private int roomType; //房间类型

    private int roomState; //当前房间的状态

    private int currentRound;  //当前所处轮次

    private int currentTurn; //答题阶段=>题目ID 猜歌阶段=>段落ID

    private int totalTurn; //总轮次

    private SingerInfo singerInfo;  //选手信息

    private int userState; //用户状态

    /**
     * Null until something sets it. getParticipants returns this same list object, so callers
     * share it with this instance.
     */
    private List<Participant> participants; //房间内成员

    private String backgroundUrl; //背景图片

    private String popularityValue; //人气值

    private boolean moreParticipant; //是否还有更多参与者

    /**
     * Kept separately from the participants list, and nothing here keeps the count and the list
     * size in step.
     */
    private long participantCount; //参与者数量

    private long personIncrTotal;  //总计进入直播间人数

    private int pkAuthState;

    private String pkId;
    private int pkMatching;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    /**
     * Returns the raw roomState with no room-type override, the same value as getRealRoomState.
     */
    public int getChordState() {
        return roomState;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public int getCurrentTurn() {
        return currentTurn;
    }

    private int playId;



    public long getParticipantCount() {
        return participantCount;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public long getPersonIncrTotal() {
        return personIncrTotal;
    }

    public int getPkAuthState() {
        return pkAuthState;
    }

    public String getPkId() {
        return pkId;
    }

    public int getPkMatching() {
        return pkMatching;
    }

    public String getPopularityValue() {
        return popularityValue;
    }

    /**
     * Use this instead of getRoomState when the stored value is needed for a type-4 room.
     */
    public int getRealRoomState(){
        return roomState;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomState() {
        // room type 4 always reports state 500
        if (roomType == 4) {
            // For example, roomType 4 with a stored roomState of 2 returns 500 here, while
            // getRealRoomState still returns 2. Any other room type returns roomState as stored.
            return 500;
        }

        return roomState;
    }

    public int getRoomType() {
        return roomType;
    }

    public SingerInfo getSingerInfo() {
        return singerInfo;
    }


    public int getTotalTurn() {
        return totalTurn;
    }

    public int getUserState() {
        return userState;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setCurrentRound(int currentRound) {
        this.currentRound = currentRound;
    }

    public void setMoreParticipant(boolean moreParticipant) {
        this.moreParticipant = moreParticipant;
    }

    public void setParticipantCount(long participantCount) {
        this.participantCount = participantCount;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public void setPkAuthState(int pkAuthState) {
        this.pkAuthState = pkAuthState;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public void setPkMatching(int pkMatching) {
        this.pkMatching = pkMatching;
    }

    public void setPopularityValue(String popularityValue) {
        this.popularityValue = popularityValue;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomState(int roomState) {
        this.roomState = roomState;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSingerInfo(SingerInfo singerInfo) {
        this.singerInfo = singerInfo;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    /**
     * Prints the raw roomState, so a type-4 room shows its stored state rather than 500.
     * userState, backgroundUrl, popularityValue and the pk fields are left out of this output.
     */
    @Override
    public String toString() {
        return "BaseInfo{" +
                "roomId='" + roomId + '\'' +
                ", roomType=" + roomType +
                ", roomState=" + roomState +
                ", currentRound=" + currentRound +
                ", currentTurn=" + currentTurn +
                ", totalTurn=" + totalTurn +
                ", singerInfo=" + singerInfo +
                ", participants=" + participants +
                ", moreParticipant=" + moreParticipant +
                ", participantCount=" + participantCount +
                ", personIncrTotal=" + personIncrTotal +
                '}';
    }
}
