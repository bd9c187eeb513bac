/*
 * Vertical fill gauge: a frame image held in box, an HpBar at index 0 drawing the fill beneath it
 * and a line image at index 1 marking the fill surface. Each act call lets the children act first,
 * then barLineUpdate places the line.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.actor.HpBar;
import com.badlogic.gdx.data.PixelCheck;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

public class LifePercentPic extends Group {
    float lastCheckP;
    Image box;
    HpBar bar;
    Image linePic;
    PixelCheck barChecker;


    public LifePercentPic(){
        box = UU.groupAddSize(this,"images/ui/main/life-kong.png");

        TextureRegion region = RM.region("images/ui/main/life-jindu.png");
        addActorAt(0,bar = new HpBar(region, HpBar.BarType.Vertical));
        addActorAt(1,linePic = RM.image("images/ui/main/life-jindu-ping.png"));
        barChecker = new PixelCheck(region);
    }

    /**
     * The line shows only for fills from 0.1 to 0.8. Its width is fetched from PixelCheck only
     * when the percent changes, e.g. bar height 100 at 0.45 reads row 45.
     */
    private void barLineUpdate() {
        float precent = bar.getPercent();
        if(precent < 0.1f || precent>0.8f){
            linePic.setVisible(false);
            return;
        }
        if(lastCheckP != precent){
            lastCheckP = precent;
            linePic.setWidth(barChecker.getValidWidthOfY((int) (bar.getHeight() * precent)));
        }
        linePic.setVisible(true);
        linePic.setPosition(getWidth() / 2, bar.getY() + bar.getHeight()*precent, Align.center);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        barLineUpdate();
    }

    public void setPercent(float v, boolean b) {
        bar.setPercent(v,b);
    }
}
