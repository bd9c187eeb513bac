/*
 * Reports the entering, revive and finish events of a level to ThinkingdataHelper. Every call
 * reads the upload level, road and active IDs from the same ConfigLevel in the shared game data,
 * so all events for one level carry matching identifiers. A lost level is also recorded through
 * GameM after its finish event, and winningCountFresh is called on GameM.getCylaRix().
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.data.StstLevelData;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.GameRecordData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;

public class GameUploadHelper extends BaseGameHelper
{
    public GameUploadHelper(LayerGame layerGame, GameData gameData)
    {
        super(layerGame, gameData);
    }


    public void uploadDataGameFinish(boolean isWin)
    {
        ConfigLevel currConfigLevel = gameData.levelConfig;
        GameRecordData gameRecordData = gameData.recordData;
        // The int cast truncates the recorded level time, so 12.9 is reported as 12.
        int keepTime = (int) gameRecordData.levelTime;
        int shootCount = gameRecordData.shootCount;    //获取发射子弹数
        StstLevelData ststRecordData = gameData.ststLevelData;

        ThinkingdataHelper.finishLevel(currConfigLevel.getUploadLevelID(),currConfigLevel.getUploadRoadID(),currConfigLevel.getUploadActiveID(),keepTime, isWin, shootCount,
                ststRecordData.stars,ststRecordData.score,ststRecordData.revives,ststRecordData.openTreaBox,
                ststRecordData.leftBalls,ststRecordData.leftPathBalls1,ststRecordData.leftPathBalls2,
                ststRecordData.isFristWin,ststRecordData.winLevel,ststRecordData.isApplyDifficult);

        // Only a loss goes to recordFailed and refreshes the winning count; a win sends the
        // analytics event and nothing more.
        if (!isWin)
        {
            GameM.recordFailed(currConfigLevel, keepTime);
            GameM.getCylaRix().winningCountFresh();
        }

    }

    public void uploadDataGameRevive(String reviveSource, int reviveCount)
    {
        ConfigLevel currConfigLevel = gameData.levelConfig;
        ThinkingdataHelper.revive(currConfigLevel.getUploadLevelID(),currConfigLevel.getUploadRoadID(),currConfigLevel.getUploadActiveID(),reviveSource , reviveCount);
    }

    public void uploadEnterGame()
    {
        // startLevel runs on every entry, retries included, with a key built from the upload level
        // ID: ID 7 gives "level_1_7". Only the enterLevel analytics event is skipped when GameM
        // reports a retry.
        MainGame.instance.startLevel("level_1_" + gameData.levelConfig.getUploadLevelID());
        ConfigLevel currConfigLevel = gameData.levelConfig;
        if (!GameM.getIsRetry())
        {
            ThinkingdataHelper.enterLevel(currConfigLevel.getUploadLevelID(),currConfigLevel.getUploadRoadID(),currConfigLevel.getUploadActiveID());
        }
    }
}
