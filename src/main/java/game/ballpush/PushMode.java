/*
 * Push modes, each with a flag, the starting distance that GameState.setPushMode loads into
 * pushDistance, and the image path of its buff icon.
 */
package game.ballpush;

public enum PushMode {
    NormalPush(false, 0.0F, "images/game/ingame/ballbuff/nei-buff-guangyun.png"),
    SlowPush(true, 5.5F, "images/game/ingame/ballbuff/nei-buff-jiansu.png"),//减速推进
    StopPush(true, 5.5F, "images/game/ingame/ballbuff/nei-buff-zanting.png"),//暂停
    BackPush(true, 5.5F, "images/game/ingame/ballbuff/nei-buff-daotui.png");//倒退

    /**
     * False only for NormalPush, the one mode with a zero distance.
     */
    public final boolean affectsSpeed;

    public final float speed;

    public final String buffImage;

    PushMode(boolean affectsSpeed, float speed, String buffImage) {
        this.affectsSpeed = affectsSpeed;
        this.speed = speed;
        this.buffImage = buffImage;
    }
}
