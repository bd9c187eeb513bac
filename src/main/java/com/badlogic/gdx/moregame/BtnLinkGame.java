/*
 * Builds one clickable 140×180 tile for the more-games list, with a picture from the moregame
 * folder at the top and a wrapped caption at the bottom. A click on the tile calls openStore on
 * the main game's action with the package name given to the constructor. The tile owns its
 * texture, so whoever creates it must call dispose once it is no longer shown.
 */
package com.badlogic.gdx.moregame;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class BtnLinkGame extends Group implements Disposable{

    Texture texture;
    String apkName;

    public BtnLinkGame(String gName, String textureName, String apkName) {
        setSize(140, 180);

        this.apkName = apkName;

        texture = new Texture(TextureMgr.getFileHandle("moregame/" + textureName));
        Image img = new Image(texture);
        UU.resizeByWidth(img, 130);
        addActor(img);
        img.setPosition(getWidth()/2, getHeight(), Align.top);

        FixLabel lb = UIU.lbTxt(gName);
        lb.setFontScale(0.4f);
        lb.setSize(140, 50);
        lb.setWrap(true);
        addActor(lb);
        lb.setFontColor(UU.color(249, 253, 218));
        lb.setPosition(getWidth()/2, 0, Align.bottom);

        U.disTouch(img);
        U.disTouch(lb);

        // The listener sits on the group itself, so a click anywhere on the 140×180 area runs
        // openURL; openURL is protected, so a subclass can change what the click does.
        this.addListener(new BtnClickGray(){
            @Override
            public void clicked(Actor actor) {
                openURL();
            }
        });
    }

    @Override
    public void dispose() {
        // The null check plus clearing the field make a second dispose call do nothing instead of
        // disposing the same texture twice.
        if(texture != null){
            texture.dispose();
            texture = null;
        }
    }

    protected void openURL(){
        MainGame.instance.getAction().openStore(apkName);
    }
}
