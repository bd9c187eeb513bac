/*
 * Dialog that places one link tile per configured game in a strip that scrolls sideways. Tiles are
 * stacked two per column, and the strip is widened to fit its columns or kept at the visible width
 * when there are few games. The tiles are also kept in btns so that dispose can free each tile's
 * texture.
 */
package com.badlogic.gdx.moregame;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class DialogMoreGame extends BaseDialog {

    DialogBox dialogBox;
    ScrollPane scrollPane;
    Group scrollG;
    Array<BtnLinkGame> btns;

    public DialogMoreGame() {
        //更多游戏对话框
        dialogBox = new DialogBox(690, 480, S.moreGame, this);
        dialogBox.setName("dialogBox");
        uiRoot.addActor(dialogBox);
        U.centerBy(dialogBox, this);

        //滚动区域容器
        Group scrollBG = U.groupUntransform();
        scrollBG.setSize(620, 420);
        dialogBox.addActor(scrollBG);
        scrollBG.setPosition(dialogBox.getWidth()/2, dialogBox.getHeight()/2, Align.center);

        //scrollview
        scrollG = U.groupUntransform();

        scrollPane = new ScrollPane(scrollG);
        scrollBG.addActor(scrollPane);
        scrollPane.setSize(scrollBG.getWidth(), scrollBG.getHeight());
        // Only horizontal scrolling is enabled; the two rows of tiles fit inside the fixed 420
        // height.
        scrollPane.setScrollingDisabled(false, true);

        scrollPane.setOverscroll(false, false);

        btns = new Array<>();
        for(String[] gameRow: MoreGameM.i().getGames()){
            BtnLinkGame tmpBtn = new BtnLinkGame(gameRow[0], gameRow[1], gameRow[2]);
            scrollG.addActor(tmpBtn);
            btns.add(tmpBtn);
        }

        //每列放2个
        float itemWidth = scrollPane.getWidth()/3;

        // The column count is half the tile count rounded up; with a column width of 620/3 ≈
        // 206.7, 7 tiles give 3 columns plus 1 for the odd tile, ≈ 826.7 wide, which scrolls,
        // while 3 tiles give ≈ 413.3, which is raised to 620.
        float showW = (scrollG.getChildren().size/2)*itemWidth;
        if(scrollG.getChildren().size%2 == 1){
            showW += itemWidth;
        }
        if(showW < scrollBG.getWidth()){
            showW = scrollBG.getWidth();
        }
        scrollG.setSize(showW, scrollPane.getHeight());

        //布局
        float showX = itemWidth/2;
        float showY1 = scrollG.getHeight()/2 + 5;
        float showY2 = scrollG.getHeight()/2 - 5;

        // Each even index is bottom-aligned 5 above the middle (210 + 5 = 215, reaching 395 with a
        // 180-high tile), the odd index after it is top-aligned 5 below the middle, and only then
        // does x move on to the next column.
        for(int i=0; i< scrollG.getChildren().size; i++){
            Actor node = scrollG.getChildren().get(i);
            if(i%2 == 1){
                node.setPosition(showX, showY2, Align.top);
                showX += itemWidth;
            }else{
                node.setPosition(showX, showY1, Align.bottom);
            }
        }

        // Runs layout after the content size has been set, so the pane works from the final strip
        // width.
        scrollPane.layout();
    }

    @Override
    public void dispose() {
        for(BtnLinkGame btn: btns){
            btn.dispose();
        }
        btns.clear();
    }
}
