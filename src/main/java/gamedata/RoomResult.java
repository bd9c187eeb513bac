/*
 * Holds a room leaderboard: the player's rank under "p", the PlayerInfo entries under "r", and an
 * optional version under "v". parse reads that JSON with Gson, turns each array element string
 * into a PlayerInfo through PlayerInfo.parse, and keeps the raw JSON in source. The no-argument
 * constructor fills 50 placeholder entries, which parse replaces.
 */
package gamedata;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.meta.SerializedName;
import game.config.ConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomResult implements Serializable {
    private static final long serialVersionUID = -1862495513546546230L;

    @SerializedName("p")	int rank;
    @SerializedName("r")  PlayerInfo[] results = new PlayerInfo[50];
    @SerializedName("v")  long version;

    public String source;

    /**
     * Placeholder entries are ranked 1 to 50, named "player1" onward, and given a primaryScore
     * that falls from 100 down to 51.
     */
    public RoomResult() {
        for(int i = 0 ; i < results.length ; i++)
        {
            results[i] = new PlayerInfo();
            results[i].setRank( i + 1);
            results[i].setName( "player" + (i + 1));
            results[i].primaryScore = 100 - i;
        }
    }

    /**
     * Returns null for blank input, for a missing "p" key, or on any parse failure, which is
     * printed rather than rethrown. Elements that PlayerInfo.parse rejects are dropped, so results
     * can be shorter than the "r" array or empty.
     */
    public static RoomResult parse(String json){
        if(ConfigUtils.isBlank(json)) return null;

        try {
            JsonObject obj = new JsonParser().parse(json).getAsJsonObject();

            // rank
            JsonElement idx = obj.get("p");
            if(idx == null) return null;

            int rank = idx.getAsInt();

            // results
            JsonArray arr = obj.get("r").getAsJsonArray();

            ArrayList<PlayerInfo> list = new ArrayList<PlayerInfo>(arr.size());
            PlayerInfo one;
            for(int i = 0 ; i < arr.size() ; i++)
            {
                one = PlayerInfo.parse(arr.get(i).getAsString());
                if(one != null)
                {
                    list.add(one);
                }
            }

            RoomResult rr = new RoomResult();
            rr.rank = rank;
            rr.results = new PlayerInfo[list.size()];
            for(int i = 0 ; i < list.size() ; i++) {
                rr.results[i] = list.get(i);
            }

            // version
            idx = obj.get("v");	// optional field
            if(idx != null) {
                rr.version = idx.getAsLong();
            }
            else {
                rr.version = -1;	// optional field and not exist
            }
            rr.source = json;

            return rr;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public long getVersion() {
        return version;
    }

    public PlayerInfo[] getResults() {
        return results;
    }

    public void setResults(PlayerInfo[] results) {
        this.results = results;
    }
}
