/*
 * Main-screen shop button with an icon and a floor label; each click builds a new DialogLuckyShop
 * and shows it, so no dialog instance is kept between clicks.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogLuckyShop;
import com.badlogic.gdx.mgr.RM;

public class BtnCoinShop extends BaseMainBtn {
    public BtnCoinShop() {
        super(false);

        addIcon(RM.image("images/ui/main/mainBtn/shangdain.png"));

        addLabelFloor();
        lb.setText(S.shop);

        setClick(actor -> {
            DialogLuckyShop dialogLuckyShop = new DialogLuckyShop();
            dialogLuckyShop.showUp();
        });
    }

}
