/*
 * Main-screen button that builds and shows a new more-games dialog on every click; it is hidden
 * when MoreGameM loaded no games, and that check runs only once, at construction.
 */
package com.badlogic.gdx.moregame;

import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;

public class BtnMoreGame extends BaseMainBtn {

    public BtnMoreGame(){
        super(true);
        //图标
        addIcon(RM.image("moregame/more-lite.png"));
        //点击监听
        setClick(btn -> {
            //更多游戏对话框
            DialogMoreGame dlg = new DialogMoreGame();
            dlg.showUp();
        });
        //如果配置无效显示为隐藏
        if(!MoreGameM.i().isValid()){
            setVisible(false);
        }
    }
}
