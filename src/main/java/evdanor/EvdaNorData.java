/*
 * Holds one level-update payload as Gson parses it: a list of level definitions, start and end
 * times, four rank values, descriptive strings and a level version that defaults to 166. Only md5
 * and levels have getters, and those are the two fields EvdaNorManager reads.
 */
package evdanor;

import com.badlogic.gdx.level.Levelgson;

import java.util.ArrayList;

import app.meta.c_2;

public class EvdaNorData {

    @c_2("la")
    private ArrayList<Levelgson> levels;

    @c_2("s")
    private long timeStart = 0;
    @c_2("e")
    private long timeEnd = 0;

    @c_2("r1")
    private int rank1 = 0;
    @c_2("r2")
    private int rank2 = 0;
    @c_2("r3")
    private int rank3 = 0;
    @c_2("r4")
    private int rank4 = 0;


    @c_2("rd")
    private String rulesDesc = "";
    /**
     * EvdaNorManager.parseLevels reads this field as the comma-separated list of level ids.
     */
    @c_2("hd")
    private String md5 = "";

    @c_2("crd")
    private String creatorName = "";
    @c_2("gd")
    private String gameDesc = "";
    @c_2("lvr")
    private int levelVersion = 166;

    public String getMd5() {
        return md5;
    }

    public ArrayList<Levelgson> getLevels() {
        return levels;
    }
}
