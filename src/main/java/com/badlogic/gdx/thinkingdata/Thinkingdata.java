/*
 * Contract for an analytics backend. It covers identifying the user, logging in and out, and
 * tracking named events with optional properties and time. It also sets user properties, offers
 * timeEvent, and formats times and time-zone offsets.
 */
package com.badlogic.gdx.thinkingdata;

import java.util.Date;
import java.util.HashMap;

public interface Thinkingdata {

    public String getTimeString(Date time);

    void identify(String distinctId);

    void login(String accountId);

    void logout();

    void track(String eventName);

    void track(String eventName, HashMap<String, Object> properties);

    void track(String eventName, HashMap<String, Object> properties, Date time);

    void userSet(HashMap<String, Object> properties);

    void userSetOnce(HashMap<String, Object> properties);

    void timeEvent(String eventName);

    public Double getTimezoneOffset(long time);

}
