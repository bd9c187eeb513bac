/*
 * A drop-down language picker. A framed box shows the current language name, and clicking the
 * frame lays a stage-sized overlay over everything. The overlay holds a list with one row per
 * entry of I18nM.LANGUAGEs and a highlight on the current row. The list group is built once in the
 * constructor and re-attached each time the overlay opens. Picking a row switches the language and
 * rebuilds the UI from the title layer; touching the backdrop only closes the overlay.
 */
package com.badlogic.gdx.dialog.btns;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.LayerTitle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.I18nM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.challenge.LayerChallenge;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class SetLangSelectBox extends Group
{
    Group allSelectBox;
    Image selectedBox;

    /**
     * Shared text colour for the current-language label and every list row, since all of them come
     * from createLb.
     */
    Color fontColor = UU.color(254, 255, 240);

    FixLabel lbCurr;
    public SetLangSelectBox() {
        setTransform(false);

        Actor bg = UU.groupAddSize(this,"images/ui/set/set-yuyan-kuang.png");

        Actor btn = RM.image("images/ui/set/set-yuyan-xialaanniu.png");
        addActor(btn);
        // The arrow is pinned 7px in from the right edge and centred vertically on the frame.
        btn.setPosition(getWidth()-7,getHeight()/2f,Align.right);

        lbCurr = createLb(I18nM.getCurrentLanguageTxt());
        addActor(lbCurr);
        lbCurr.setPosition(30,getHeight()/2f,Align.left);
        // initAllSelectBox sizes the list to this group's current width, so it runs after the
        // frame image has been added.
        initAllSelectBox();

        UU.distouchChilds(this);

        U.enTouch(bg);
        bg.addListener(new BtnClickGray(){
            @Override
            public void clicked(Actor actor) {
                showLanguageSelect();
            }
        });
    }

    /**
     * Every label gets a fixed 220x32 box with auto font scaling, so a long language name shrinks
     * to fit instead of spilling past the frame.
     */
    private FixLabel createLb(String text){
        FixLabel label = UIU.lbBold(text, 32, fontColor);
        label.setAutoResizeFontScale(true);
        label.setSize(220,32);
        label.setBorder(1,Color.BLACK);
        label.resize();
        return label;
    }

    private void initAllSelectBox(){
        allSelectBox = U.groupUntransform();
        selectedBox = RM.image("images/ui/set/set-yuyan-xuanzhong.png");

        int len = I18nM.LANGUAGEs.length;
        // Rows are 54px tall and stacked from the top: row i's centre sits at height - (i + 0.5) *
        // 54. With 3 languages the background is 162 high and rows centre at 135, 81 and 27.
        int h= 54;
        Image txtBg = RM.imageNp("images/ui/set/set-yuyan-xuanzedi.png", getWidth(),len*h,10,10,0,10);
        UU.groupAddSize(allSelectBox,txtBg);

        for (int i = 0; i < len; i++) {
            Actor lb = createLb(I18nM.LANGUAGEs[i]);
            allSelectBox.addActor(lb);
            lb.setPosition(30,allSelectBox.getHeight()-(i+0.5f)*h,Align.left);

            // An invisible actor the full width and height of the row takes the click, so the
            // whole row is the hit area, not only the label text.
            Actor rt = new Actor();
            allSelectBox.addActor(rt);
            rt.setSize(allSelectBox.getWidth(), h);
            rt.setPosition(0, lb.getY(Align.center),Align.left);

            final int index = i;
            rt.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    selectedLanguage(index);
                }
            });
            // The highlight is centred on the row of the current language; if no index matches, it
            // keeps its default position. It is added after the loop, so it draws above the rows.
            if(I18nM.getCurrentLanguageIndex() == i)
                U.centerTo(selectedBox,rt);
        }
        allSelectBox.addActor(selectedBox);
    }

    /**
     * Besides switching the language, this returns to LayerTitle and removes the stored LayerMain
     * and LayerChallenge instances.
     */
    protected void selectedLanguage(int languageIndex) {
        I18nM.changeLanguage(languageIndex);
        LayerM.clearAndTransLayerTo(LayerTitle.class);
        LayerM.removeLayerInstance(LayerMain.class);
        LayerM.removeLayerInstance(LayerChallenge.class);
    }

    /**
     * The overlay group is a child of this box but is shifted by minus the box's stage position,
     * so its stage-sized area covers the whole screen. The list's top-left corner is then placed
     * 5px above the box's bottom-left, so it drops down just below the frame.
     */
    protected void showLanguageSelect() {
        Vector2 pos = UU.tmpPos;
        pos.set(0,0);
        this.localToStageCoordinates(pos);

        Group g = U.groupUntransform();
        UU.stageSize(g);

        Actor bg = new Actor();
        UU.stageSize(bg);
        // Any touch that reaches the backdrop removes the whole overlay. The list itself is kept,
        // and the next addActor moves it into the new overlay.
        bg.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                g.remove();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        g.addActor(bg);
        g.addActor(allSelectBox);
        allSelectBox.setPosition(pos.x,pos.y + 5,Align.topLeft);

        addActor(g);
        g.setPosition(-pos.x,-pos.y);
    }
}
