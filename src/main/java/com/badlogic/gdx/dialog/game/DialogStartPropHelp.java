/*
 * Shows a help panel for the three start-of-level props. The constructor builds everything in a
 * fixed 1280x720 group: a title, a subtitle, one 300x380 card per prop and a close button. Each
 * card holds a glow image, the item's icon, its name and its wrapped description. The close button
 * hands control back through backCall(true), and the layout callback only re-centres the panel.
 */
package com.badlogic.gdx.dialog.game;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.UIU;

public class DialogStartPropHelp extends BaseDialog {
    Group dialogBox;

    public DialogStartPropHelp() {
        isRemoveWhenHide = true;
        mask.getColor().a = .9f;
        dialogBox = U.groupUntransform();
        dialogBox.setSize(1280, 720);
        uiRoot.addActor(dialogBox);
        Actor lbTitle = UIU.lbHelpTitle(S.howToUse);
        dialogBox.addActor(lbTitle);
        lbTitle.setPosition(dialogBox.getWidth() / 2, dialogBox.getHeight() - 105, Align.center);
        Actor subTitle = UIU.lbHelpText(S.startPropHelp);
        dialogBox.addActor(subTitle);
        // Anchors the subtitle's top 10 px below the title's bottom edge. lbTitle.getY() is that
        // edge because the title was centred at y 615 (720 - 105) just before.
        subTitle.setPosition(dialogBox.getWidth() / 2, lbTitle.getY() - 10, Align.top);
        // Card i shows allItems[i], so this array, boxAry and the loop bound must all stay at
        // three entries.
        TypeItem[] allItems = {TypeItem.SP1_LightningBall, TypeItem.SP2_Frozen, TypeItem.SP3_Recharge};
        Group[] boxAry = new Group[3];
        for (int i = 0; i < 3; i++) {
            Group box = U.groupUntransform();
            box.setSize(300, 380);
            Actor guang = RM.image("images/ui/game/start/ks-help-daoju-diguang.png");
            box.addActor(guang);
            // Centres the glow at (150, 285), three quarters up the 380-high card, and the icon is
            // then centred on the glow.
            guang.setPosition(box.getWidth()/2, box.getHeight()/4*3, Align.center);
            TypeItem item = allItems[i];
            Image icon = item.getIcon();
            box.addActor(icon);
            U.centerTo(icon,guang);
            FixLabel lbName = UIU.lbHelpTitle(item.getName());
            lbName.setFontScale(.7f);
            box.addActor(lbName);
            lbName.setPosition(box.getWidth()/2, box.getHeight()/2, Align.top);
           
            FixLabel lbInfo = UIU.lbHelpText(item.getInfo());
            lbInfo.setFontScale(.5f);
            // Fixing the label width to the card's 300 px gives the wrapped description its line
            // length.
            lbInfo.setWidth(box.getWidth());
            lbInfo.setWrap(true);
            box.addActor(lbInfo);
            lbInfo.setPosition(box.getWidth()/2, lbName.getY() - 10, Align.top);
            lbInfo.setAlignment(Align.top);
            dialogBox.addActor(box);
            boxAry[i] = box;
        }
        // Runs only after all three cards exist, because it places the whole array. The panel's
        // centre x here is 640.
        LayoutU.layoutH(1100, dialogBox.getWidth()/2, 300, boxAry);

        Btn btnClose = new Btn(RM.image("images/ui/c/ty-close.png"));
        dialogBox.addActor(btnClose);
        btnClose.setPosition(dialogBox.getWidth()-45, dialogBox.getHeight()-30, Align.topRight);
        btnClose.setClick(new CallBackObj<Actor>() {
            @Override
            public void call(Actor obj) {
                backCall(true);
            }
        });
    }

    @Override
    public void childLayoutUpdateAndFlushDialog() {
        // Centres the fixed 1280x720 panel on this dialog. Nothing inside the panel is
        // repositioned.
        U.centerBy(dialogBox, this);
    }
}
