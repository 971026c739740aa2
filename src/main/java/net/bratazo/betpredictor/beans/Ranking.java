/*
 * Holds one row of a league table with no logic or checks: every value is stored as set and read
 * back unchanged, and the ints stay 0 until set.
 */
package net.bratazo.betpredictor.beans;

//Ranking Class of Bean: one team's line in a league table
public class Ranking {
    private String teamName;
    /**
     * The position as given to the setter; nothing here sorts rows or derives the position from
     * points.
     */
    private int ranking;
    private int games;
    private int wins;
    private int draws;
    private int loses;
    private int goals1;
    private int goals2;
    /**
     * Stored, not computed, so it need not agree with wins and draws; any consistency comes from
     * whatever fills the row.
     */
    private int points;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getGames() {
        return games;
    }

    public void setGames(int games) {
        this.games = games;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getDraws() {
        return draws;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public int getLoses() {
        return loses;
    }

    public void setLoses(int loses) {
        this.loses = loses;
    }

    public int getGoals1() {
        return goals1;
    }

    public void setGoals1(int goals1) {
        this.goals1 = goals1;
    }

    public int getGoals2() {
        return goals2;
    }

    public void setGoals2(int goals2) {
        this.goals2 = goals2;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
