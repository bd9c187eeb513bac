/*
 * Holds one scheduled activity: its type and id, a start and end time, a data version and a data
 * string. It is built either through the full constructor or from a Gson JsonObject by fromJson.
 * For two fields fromJson reads keys that differ from the annotated names: "dataVer" and "data".
 * ActivityListener receives lists of these objects.
 */
package gamedata;

import com.google.gson.JsonObject;

import app.meta.SerializedName;

import java.io.Serializable;

public class ActivityInfo implements Serializable {
    private static final long serialVersionUID = -3025186195530021550L;

    @SerializedName("activeType")    public int activeType;
    @SerializedName("activeId")    public int activeId;
    @SerializedName("startTime")	public long startTime;
    @SerializedName("endTime")     public long endTime;
    @SerializedName("dataVersion")     public int dataVersion;
    @SerializedName("dataSet")     public String dataSet;

    public ActivityInfo() {
    }

    public ActivityInfo(int activeType, int activeId, long startTime, long endTime, int dataVersion, String dataSet) {
        this.activeType = activeType;
        this.activeId = activeId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dataVersion = dataVersion;
        this.dataSet = dataSet;
    }

    /**
     * Returns null when the object is null. It also returns null when any of the six keys is
     * missing or has the wrong type, because a missing key makes get return null and the chained
     * call then throws. The exception is printed, not rethrown.
     */
    public static ActivityInfo fromJson(JsonObject inf) {
        if(inf != null) {
            try {
                ActivityInfo one =  new ActivityInfo();
                one.activeType = inf.get("activeType").getAsInt();
                one.activeId = inf.get("activeId").getAsInt();
                one.startTime = inf.get("startTime").getAsLong();
                one.endTime = inf.get("endTime").getAsLong();
                one.dataVersion = inf.get("dataVer").getAsInt();
                one.dataSet = inf.get("data").getAsString();
                return one;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
