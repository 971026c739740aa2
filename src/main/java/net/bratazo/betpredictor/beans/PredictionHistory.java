/*
 * Records a past prediction alongside its result. It holds the league, date, teams, final score,
 * the goal, over and spot predictions with a matching apodoseis value for each, and a flag image.
 * Unlike Prediction, it keeps no live, minute, half-time or finished state. Values are stored as
 * passed. A record can be built empty and filled by setters, or filled at once by the
 * twelve-argument constructor.
 */
package net.bratazo.betpredictor.beans;

import android.graphics.Bitmap;

import java.util.Date;

//PredictionHistory Class of Bean
public class PredictionHistory {
    /**
     * Each apodoseis field pairs with the prediction field that has the same suffix: Goal, Over or
     * Spot.
     */
    private String apodoseisGoal;
    private String apodoseisOver;
    private String apodoseisSpot;
    private String league;
    private Date matchDate;
    /**
     * The Bitmap is held by reference and never copied.
     */
    private Bitmap flag;
    private String predictionGoal;
    private String predictionOver;
    private String predictionSpot;
    private String score;
    private String teamA;
    private String teamB;

    /**
     * All fields stay null until they are set.
     */
    public PredictionHistory() {
    }

    /**
     * The argument order differs from the field layout: the three apodoseis values, league, date,
     * flag, the three predictions, score, then team A and team B last. Most arguments are Strings,
     * so a swap still compiles.
     */
    public PredictionHistory(String apodoseisGoal, String apodoseisOver, String apodoseisSpot, String league, Date matchDate, Bitmap flag, String predictionGoal, String predictionOver, String predictionSpot, String score, String teamA, String teamB) {
        this.apodoseisGoal = apodoseisGoal;
        this.apodoseisOver = apodoseisOver;
        this.apodoseisSpot = apodoseisSpot;
        this.league = league;
        this.matchDate = matchDate;
        this.flag = flag;
        this.predictionGoal = predictionGoal;
        this.predictionOver = predictionOver;
        this.predictionSpot = predictionSpot;
        this.score = score;
        this.teamA = teamA;
        this.teamB = teamB;
    }

    public String getApodoseisGoal() {
        return apodoseisGoal;
    }

    public void setApodoseisGoal(String apodoseisGoal) {
        this.apodoseisGoal = apodoseisGoal;
    }

    public String getApodoseisOver() {
        return apodoseisOver;
    }

    public void setApodoseisOver(String apodoseisOver) {
        this.apodoseisOver = apodoseisOver;
    }

    public String getApodoseisSpot() {
        return apodoseisSpot;
    }

    public void setApodoseisSpot(String apodoseisSpot) {
        this.apodoseisSpot = apodoseisSpot;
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

    public Bitmap getFlag() {
        return flag;
    }

    public void setFlag(Bitmap flag) {
        this.flag = flag;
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
}
