/*
 * Callback that hands over a result code and a list of ActivityInfo entries.
 */
package gamedata;

import java.util.ArrayList;

public interface ActivityListener {
    void onActivities(int result, ArrayList<ActivityInfo> activities);
}
