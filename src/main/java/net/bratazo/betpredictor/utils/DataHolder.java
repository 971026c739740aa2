/*
 * Keeps seven int call counters in one shared instance that `getInstance` returns, so every caller
 * that goes through it reads and updates the same values. Each setter overwrites its counter, so a
 * caller that counts reads the value with the getter and writes back the new one. The fields have
 * no locking, so callers updating from several threads must coordinate among themselves.
 */
package net.bratazo.betpredictor.utils;

public class DataHolder { //Singleton
    private int historyCalls = 0;
    private int predictionsCalls = 0;
    private int matchCalls = 0;
    private int leagueCalls = 0;
    private int rankingCalls = 0;
    private int infoCall = 0;
    private int aboutCalls = 0;
    /**
     * Built during class initialization, which runs once, so every `getInstance` call returns this
     * same object.
     */
    private static final DataHolder holder = new DataHolder();

    public int getHistoryCalls() {
        return historyCalls;
    }

    public void setHistoryCalls(int historyCalls) {
        this.historyCalls = historyCalls;
    }

    public int getPredictionsCalls() {
        return predictionsCalls;
    }

    public void setPredictionsCalls(int predictionsCalls) {
        this.predictionsCalls = predictionsCalls;
    }


    public int getMatchCalls() {
        return matchCalls;
    }

    public void setMatchCalls(int matchCalls) {
        this.matchCalls = matchCalls;
    }

    public int getLeagueCalls() {
        return leagueCalls;
    }

    public void setLeagueCalls(int leagueCalls) {
        this.leagueCalls = leagueCalls;
    }

    public int getRankingCalls() {
        return rankingCalls;
    }

    public void setRankingCalls(int rankingCalls) {
        this.rankingCalls = rankingCalls;
    }

    public int getInfoCall() {
        return infoCall;
    }

    public void setInfoCall(int infoCall) {
        this.infoCall = infoCall;
    }

    public int getAboutCalls() {
        return aboutCalls;
    }

    public void setAboutCalls(int aboutCalls) {
        this.aboutCalls = aboutCalls;
    }

    public static DataHolder getInstance() {
        return holder;
    }

}
