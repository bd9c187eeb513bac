/*
 * Gson-mapped reply to a score request: a result flag, a message, a rank and a list of Score
 * entries, all under short JSON keys. The constructor sets only the flag, so scores stays null
 * until it is set or deserialized. toString gives a compact single-line form.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.user.Score;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScoreResult {
    @SerializedName("r")
    private boolean result;
    @SerializedName("m")
    private String msg;
    @SerializedName("rk")
    private int rank;
    @SerializedName("c")
    private ArrayList<Score> scores;

    public ScoreResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public int getRank() {
        return rank;
    }

    /**
     * May be null when the reply has no "c" field.
     */
    public ArrayList<Score> getScores() {
        return scores;
    }

    public boolean isResult() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setScores(ArrayList<Score> scores) {
        this.scores = scores;
    }

    @Override
    public String toString() {
        return "{r[" + result + "] msg[" + msg + "] rk[" + rank + "] s[" + scores + "]}";
    }
}
