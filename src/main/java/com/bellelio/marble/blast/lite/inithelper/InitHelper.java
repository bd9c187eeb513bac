/*
 * Constructing an instance runs six service installers in a fixed order, passing the same
 * GameActivity to each IInitClass implementation. The instance keeps only the activity reference
 * afterwards.
 */
package com.bellelio.marble.blast.lite.inithelper;

import com.bellelio.marble.blast.lite.GameActivity;

public class InitHelper {

    public final GameActivity gameActivity;


    public interface IInitClass{
        public void init(GameActivity gameActivity);
    }

    public InitHelper(GameActivity gameActivity) {
        this.gameActivity = gameActivity;
        new InitOfGDXAppleSystem().init(gameActivity);
        new InitOfGDXAppsFlyerSystem().init(gameActivity);
        new InitOfGDXDialogsSystem().init(gameActivity);
        new InitOfGDXFacebookSystem().init(gameActivity);
        new InitOfServerTimeMgr().init(gameActivity);
        new InitOfThinkData().init(gameActivity);
    }

}
