/*
 * Carries one match prediction for display: the league, date, teams, score, and the predicted
 * goal, over and spot values. It also carries the live, finished, half-time and will-start states.
 * Every value is a String except the flag Bitmap and the match Date, and each is stored as given
 * without checks. A prediction can be built empty and filled through setters, or filled at once by
 * the long constructor.
 */
package net.bratazo.betpredictor.beans;

import android.graphics.Bitmap;

import java.util.Date;

//Prediction Class of Bean
public class Prediction {

    /**
     * The flag is shared by reference with whoever set it.
     */
    private Bitmap flag;
    private String league;
    /**
     * The Date is stored as passed, so later changes the caller makes to it show here.
     */
    private Date matchDate;
    private String teamA;
    private String teamB;
    private String predictionGoal;
    private String predictionOver;
    private String predictionSpot;
    private String score;
    private String isLive;
    private String minute;
    private String hasFinished;
    private String isHalfTime;
    private String willStart;

    /**
     * minute is not a constructor argument, so it stays null until setMinute is called, even after
     * the full constructor.
     */
    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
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

    /**
     * Takes thirteen values in this order: flag, league, date, team A, team B, the goal, over and
     * spot predictions, score, then isLive, hasFinished, isHalfTime and willStart. Most arguments
     * are Strings, so swapped arguments still compile.
     */
    public Prediction(Bitmap flag, String league, Date matchDate, String teamA, String teamB, String predictionGoal, String predictionOver, String predictionSpot, String score, String isLive, String hasFinished, String isHalfTime, String willStart) {
        this.flag = flag;
        this.league = league;
        this.matchDate = matchDate;
        this.teamA = teamA;
        this.teamB = teamB;
        this.predictionGoal = predictionGoal;
        this.predictionOver = predictionOver;
        this.predictionSpot = predictionSpot;
        this.score = score;
        this.isLive = isLive;
        this.hasFinished = hasFinished;
        this.isHalfTime = isHalfTime;
        this.willStart = willStart;
    }

    /**
     * Leaves every field null, for callers that set values one at a time.
     */
    public Prediction() {

    }

    public Bitmap getFlag() {
        return flag;
    }

    public void setFlag(Bitmap flag) {
        this.flag = flag;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public Date getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(Date matchDate) {
        this.matchDate = matchDate;
    }

    public String getTeamA() {
        return teamA;
    }

    public void setTeamA(String teamA) {
        this.teamA = teamA;
    }

    public String getTeamB() {
        return teamB;
    }

    public void setTeamB(String teamB) {
        this.teamB = teamB;
    }

    public String getPredictionGoal() {
        return predictionGoal;
    }

    public void setPredictionGoal(String predictionGoal) {
        this.predictionGoal = predictionGoal;
    }

    public String getPredictionOver() {
        return predictionOver;
    }

    public void setPredictionOver(String predictionOver) {
        this.predictionOver = predictionOver;
    }

    public String getPredictionSpot() {
        return predictionSpot;
    }

    public void setPredictionSpot(String predictionSpot) {
        this.predictionSpot = predictionSpot;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void Prediction(){

    }
}
