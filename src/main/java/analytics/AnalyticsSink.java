/*
 * Receives the maps built in AnalyticsEvents: named events go to logEvent, lasting attributes go
 * to setUserProperties or setDeviceProperties, and formatDate and getTimeZoneOffset turn dates
 * into sendable values.
 */
package analytics;

import java.util.Date;
import java.util.HashMap;

public interface AnalyticsSink
{

    void setUserGroup(String group);

    void setUserProperties(HashMap<String,Object> map);

    void setDeviceProperties(HashMap<String,Object> map);

    Double getTimeZoneOffset(long timestamp);

    void logEvent(String eventType, HashMap<String,Object> eventParams);

    void setAbTestGroup(String testGroup);

    String formatDate(Date date);
}
