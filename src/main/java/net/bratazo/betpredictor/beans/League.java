/*
 * Plain league record with no logic: each field is stored as set and read back unchanged, and the
 * ints default to 0 and the strings and flag to null until set.
 */
package net.bratazo.betpredictor.beans;

import android.graphics.Bitmap;

//League Class of Bean
public class League {
    private int leagueID;
    private String leagueName;
    private int year1;
    private int year2;
    private String imgName;
    /**
     * A Bitmap held in the bean keeps its pixels in memory for as long as the league object is
     * referenced.
     */
    private Bitmap flag;

    public int getLeagueID() {
        return leagueID;
    }

    public void setLeagueID(int leagueID) {
        this.leagueID = leagueID;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public int getYear1() {
        return year1;
    }

    public void setYear1(int year1) {
        this.year1 = year1;
    }

    public int getYear2() {
        return year2;
    }

    public void setYear2(int year2) {
        this.year2 = year2;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public Bitmap getFlag() {
        return flag;
    }

    public void setFlag(Bitmap flag) {
        this.flag = flag;
    }
}
