/*
 * Builds a debug dialog that lists every DebugService.Function as a clickable bordered label
 * inside a 500x500 scroll panel, centred in a 600x600 box titled DEBUG. Clicking a label empties
 * the table and passes the function and the now-empty table to DebugService.click, so that call
 * can fill the same table with its own content.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.actors.ui.ScrollPanelExtend;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.DebugService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;

import org.cnoom.gdx.util.GroupUtil;

public class DialogDebugManger extends BaseDialog {

    DialogBox dialogBox;
    public DialogDebugManger() {
        dialogBox = new DialogBox(600, 600, "DEBUG", this);
        GroupUtil.addActor(uiRoot, dialogBox, Align.center);

        DebugFunctionTable table = new DebugFunctionTable();
        ScrollPanelExtend panel = new ScrollPanelExtend(table);
        panel.setSize(500,500);
        // Overscroll is off on both axes, so the list stops at its edges instead of stretching
        // past them.
        panel.setOverscroll(false, false);
        GroupUtil.addActor(dialogBox, panel, Align.center);
    }

    @Override
    protected void childLayoutUpdateAndFlushDialog() {

    }

    private static class DebugFunctionTable extends Table {

        DebugFunctionTable(){
            // childrenOnly makes the table ignore touches on itself while its children still get
            // them; each label is then set to enabled explicitly in createFunctionLabel.
            setTouchable(Touchable.childrenOnly);
            init();
        }

        private FixLabel createFunctionLabel(DebugService.Function function){
            FixLabel lb = UIU.lbBorder(function.getName());
            lb.addListener(BtnClickGray.setClick(() ->
                onFunctionClick(function)
            ));
            lb.setTouchable(Touchable.enabled);
            return lb;
        }

        private void onFunctionClick(DebugService.Function function){
            runFunction(function);
        }

        private void runFunction(DebugService.Function function){
            // The table is cleared first, so whatever DebugService.click adds replaces the
            // function list instead of being appended to it; nothing in this class rebuilds the
            // list afterwards.
            clear();
            DebugService.click(function,this);
        }

        private void init(){
            DebugService.Function[] list = DebugService.Function.values();
            for (DebugService.Function function : list) {
                // One function per row with 10 px padding, in the order returned by values().
                add(createFunctionLabel(function)).pad(10);
                row();
            }
        }

    }

}
