/*
 * Shows challenge-mode progress during play as a vertical bar under a crown icon. The bar fills as
 * the level's balls are cleared. The constructor builds the bar background, the bar and a gray
 * crown, and starts the bar at zero. The inherited updateBar hook recomputes the fill from
 * gameData. The first time the fill reaches full, it colors the crown, eases it from 1.6x back to
 * normal size and plays a glow that removes itself. showStar is overridden to draw nothing.
 */
package com.badlogic.gdx.module.challenge.ui;

import com.badlogic.gdx.actor.HpBar;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.ui.GameDataBox;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.ui.BlendPic;
import com.badlogic.gdx.uibase.extendcls.actors.ui.GrayImage;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

public class ChallengeGameDataBox extends GameDataBox {
    public ChallengeGameDataBox(GameData gameData) {
        super(gameData);
        addActor(barBox = RM.image("images/ui/challenge/kn-jindudi.png"));
        barBox.setPosition(5, getHeight() / 2, Align.left);

        addActor(bar = new HpBar(RM.region("images/ui/challenge/kn-guanka-jindutiao.png"), HpBar.BarType.Vertical));
        U.centerTo(bar, barBox);

        UU.resizeByHeight(icon = UU.grayPic("images/ui/challenge/kn-huangguan.png"), 38);
        addActor(icon);
        icon.setPosition(barBox.getX(Align.center), barBox.getTop(), Align.bottom);
        bar.setPercent(0, true);
        btnsToFront();
    }

    Image barBox;
    HpBar bar;
    GrayImage icon;
    private boolean isIconOn;

    @Override
    protected void updateBar() {
        // The total is held as a float so the division below is not integer division.
        float totalNum = gameData.levelConfig.getNum();
        // The fill is the share of balls already cleared. For example, a total of 40 with 10 left
        // gives 1 - 10/40 = 0.75. When none are left it is 1 and the full branch runs.
        float percent = 1 - gameData.ingameBallData.getLevelBallNum() / totalNum;
        if (percent < 1F)
            bar.setPercent(percent);
        else {
            bar.setPercent(1F);
            // updateBar keeps being called after the bar is full, so this flag makes the crown
            // effect run only once per box.
            if (!isIconOn) {
                isIconOn = true;
                icon.isGray = false;
                // With the bottom origin, the crown shrinks toward the top of the bar instead of
                // drifting off it.
                icon.setOrigin(Align.bottom);
                float scale = 1.6F;
                icon.setScale(scale);
                icon.addAction(
                        Actions.sequence(
                                Actions.delay(0.15f),
                                Actions.scaleTo(1, 1, 0.3f, Interpolation.sineIn)
                        )
                );
                //光环效果
                BlendPic light = new BlendPic(RM.region("images/ui/challenge/kn-huangguan.png"));
                light.setSize(icon.getWidth(), icon.getHeight());
                light.setBlending(true);
                light.setOrigin(Align.center);
                light.getColor().a = 0F;
                // The glow is hidden and fully transparent until its delay ends.
                light.setVisible(false);
                addActor(light);
                U.centerTo(light, icon);
                // The 0.45 s delay equals the crown's 0.15 s wait plus its 0.3 s shrink, so the
                // glow starts as the crown settles. It then grows to 2.0x while fading out over
                // 0.4 s, and removes itself.
                light.addAction(Actions.sequence(
                        Actions.delay(0.15f + 0.3f),
                        Actions.visible(true),
                        Actions.fadeIn(0.1f),
                        Actions.parallel(Actions.scaleTo(scale + 0.4f, scale + 0.4f, 0.4f),
                                Actions.fadeOut(0.4f, Interpolation.sineOut)),
                        Actions.removeActor()
                ));
            }
        }
    }

    @Override
    public void showStar(int star, float offsetX, float offsetY) {
        //noop
    }
}
