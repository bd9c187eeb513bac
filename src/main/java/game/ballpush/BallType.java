/*
 * Ball kinds with integer codes, plus a random roll that picks which special kind to produce.
 */
package game.ballpush;

import math.TrigUtil;

public enum BallType {
    /**
     * 普通球
     */
    NOMARL(-1),
    /**
     * 倒退球
     */
    BACK(0),
    /**
     * 暂停球
     */
    STOP(1),
    /**
     * 减速球
     */
    SLOWLYSPEED(3),
    /**
     * 炸弹球
     */
    BOOM(6),
    /**
     * 激光球
     */
    LASER(7),
    BOOM_COMBO(9);

    private int code;

    BallType(int code) {
        this.code = code;
    }

    /**
     * Any code other than 1 or 2, including negatives, falls back to BACK.
     */
    public static BallType fromCode(int code){
        switch(code){
            case 0:
                return BACK;
            case 1:
                return STOP;
            case 2:
                return SLOWLYSPEED;
            default:
                return BACK;
        }
    }

    /**
     * The threshold is param1*10+25, capped at 75: 2 gives 45, and 5 or more gives 75. A draw at
     * or below it returns 0, otherwise randomRange(1,2), so results stay within the codes fromCode
     * handles.
     */
    public static int rollBallKind(int param1){

        param1 = (param1*10)+25;
        if(param1 >= 75)param1 = 75;

        if(TrigUtil.randomInt(100) <= param1)return 0;
        else return  TrigUtil.randomRange(1,2);
    }
}
