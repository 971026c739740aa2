/*
 * Holds one match for display: the team names, score and half-time score, kick-off date, league
 * details and a flag image. It also holds status values for live, half time, finished, postponed,
 * will start and the minute. Every status is a String kept exactly as set, with no parsing or
 * checks, so callers must agree on its text form. There is only the default constructor, so a
 * match is filled through setters. Until then its object fields are null and matchID is 0.
 */
package net.bratazo.betpredictor.beans;

import android.graphics.Bitmap;

import java.util.Date;

//Match Class of Bean
public class Match {
    /**
     * The getter returns the same Bitmap that was set, so caller and match share one image.
     */
    private Bitmap flag;
    private String teamAName;
    private String teamBName;
    private String score;
    private String scoreHT;
    /**
     * Date is mutable, and the getter returns the stored instance, so changing that instance
     * changes this match.
     */
    private Date matchDateTime;
    private String isLive;
    /**
     * matchID is the only numeric id, while leagueID is kept as a String.
     */
    private int matchID;
    private String leagueID;
    private String imgName;
    private String leagueName;
    private String isPostponed;
    /**
     * The minute is stored apart from isLive, and nothing here keeps the two consistent.
     */
    private String minute;
    private String hasFinished;
    private String isHalfTime;
    private String willStart;


    public int getMatchID() {
        return matchID;
    }

    public void setMatchID(int matchID) {
        this.matchID = matchID;
    }

    public String getLeagueID() {
        return leagueID;
    }

    public void setLeagueID(String leagueID) {
        this.leagueID = leagueID;
    }

    public String getHasFinished() {
        return hasFinished;
    }

    public void setHasFinished(String hasFinished) {
        this.hasFinished = hasFinished;
    }

    public String getIsHalfTime() {
        return isHalfTime;
    }

    public void setIsHalfTime(String isHalfTime) {
        this.isHalfTime = isHalfTime;
    }

    public String getWillStart() {
        return willStart;
    }

    public void setWillStart(String willStart) {
        this.willStart = willStart;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }


    public String getIsPostponed() {
        return isPostponed;
    }

    public void setIsPostponed(String isPostponed) {
        this.isPostponed = isPostponed;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public Date getMatchDateTime() {
        return matchDateTime;
    }

    public void setMatchDateTime(Date matchDateTime) {
        this.matchDateTime = matchDateTime;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getScoreHT() {
        return scoreHT;
    }

    public void setScoreHT(String scoreHT) {
        this.scoreHT = scoreHT;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTeamAName() {
        return teamAName;
    }

    public void setTeamAName(String teamAName) {
        this.teamAName = teamAName;
    }

    public String getTeamBName() {
        return teamBName;
    }

    public void setTeamBName(String teamBName) {
        this.teamBName = teamBName;
    }

    public Bitmap getFlag() {
        return flag;
    }

    public void setFlag(Bitmap flag) {
        this.flag = flag;
    }




}
