package com.badlogic.gdx.utils;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.save.SaveU;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RecordU {
    /**
     * These are bound to the game-time preferences when the class loads.
     */
    static Preferences record = SaveU.FGameTime();
    static SDLong login = new SDLong("login",record);
    static SDInt day= new SDInt("day",record);

    /**
     * Position names sent as the second argument of the ad events.
     */
    public static class ADPos{
        public static final String MFenviNia="MFenviNia_get";
        public static final String LEVEL_PASS="levelPass_AD";
        public static final String GET_LIFE="life_getLife";
        public static final String Daily="DailyCheck";
        public static final String GAME_WIN="gameWin_AD";
        public static final String GAME_LOSE="gameLose_AD";
        public static final String PAUSE_RETURN="GPause_returnM";
        public static final String RESUME="appResume_AD";
        public static final String REVIVE="reviveDlg_revive";
        public static final String TITLE="title_AD";
        public static final String GAME_START="Gstart_prop";
    }

    /**
     * Ad requests go through onPassLevel with the event name "adFull" or "adVideo".
     */
    public static void showADFull(String position){
        MainGame.instance.getAction().onPassLevel("adFull",position);
    }

    public static void showADVideo(String position){
        MainGame.instance.getAction().onPassLevel("adVideo",position);
    }

    /**
     * Adds the day gap from the saved login (d1; today when none is saved) to today (d2) to the
     * stored day counter. A gap of 1 or less adds nothing and reports 0.
     * Across a year change, 365 days per year are assumed: d1 = 364 and d2 = 2 give 2 + 1 = 3.
     * game_day is 1-based, so a stored 0 reports 1.
     */
    public static HashMap<String,Object> recordGameTime(){
        Date now=new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(login.get(now.getTime()));
        int d1 = calendar.get( Calendar.DAY_OF_YEAR );
        int y1 = calendar.get( Calendar.YEAR );
        calendar.setTimeInMillis(now.getTime());
        int d2 = calendar.get( Calendar.DAY_OF_YEAR );
        int interval=0;
        int y2 = calendar.get( Calendar.YEAR );
        if (y2==y1) {
            interval=d2 - d1 ;
        }else {
            interval=d2+(365-d1);
        }
        if (interval > 1) {
            day.add(interval);
        } else {
            interval = 0;
        }
        day.preference.flush();
        HashMap<String,Object> map = new HashMap<>();
        map.put("game_day",day.get() + 1);
        map.put("interval_day",interval);
        return map;
    }

    /**
     * Stores epoch milliseconds and flushes right away.
     */
    public static void recordLogin(Date date){
        login.set(date.getTime()).flush();
    }

}
