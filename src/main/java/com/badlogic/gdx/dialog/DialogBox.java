/*
 * Builds a framed panel for dialogs from a background image, a title plate with a centred label, a
 * close button in the top-right corner and optional patterned strips along the top and bottom.
 * Constructors and the public init methods set these parts up. The close button's listener calls
 * backCall(true) on the linked dialog, and does nothing when no dialog is linked.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;

import org.cnoom.gdx.util.GroupUtil;

public class DialogBox extends Group {

    public static final float BOTTOM_CENTER = 12f;
    /**
     * This path is read when init(Image, String, BaseDialog) runs. The constructors call init
     * immediately, so changing the field afterward does not change an existing title plate.
     */
    public String titleBoxPath = "images/ui/common/xin-biaotidi.png";
    Group titleG;
    Image box;
    Image titleBox;
    FixLabel lbTitle;
    Btn btnClose;
    BaseDialog linkedDialog;

    public DialogBox() {
    }

    /**
     * 设置右上角close按钮的function
     */
    private CallBackObj<Actor> btnCloseClickListener = new CallBackObj<Actor>() {
        @Override
        public void call(Actor obj) {
            if (linkedDialog != null) {
                linkedDialog.backCall(true);
            }
        }
    };

    public DialogBox(Image box, String title, BaseDialog linkedDialog) {
        init(box, title, linkedDialog);
    }

    public DialogBox(float width, float height) {
        init(width, height, "EMPTY", null);
    }

    public DialogBox(float width, float height, String title) {
        init(width, height, title, null);
    }

    public DialogBox(float width, float height, String title, BaseDialog linkedDialog) {
        init(width, height, title, linkedDialog);
        createDecorate();
    }

    private void createDecorate() {
        Table t = new Table();
        // Repeats the pattern image until the packed table is at least as wide as the panel. A
        // zero-width panel gets no tiles. The ScrollPane then clips the overshoot to width-6 at
        // the bottom and width-35 at the top.
        while (t.getWidth() < getWidth()) {
            t.add(RM.image("images/ui/common/tongdi-huawen.png"));
            t.pack();
        }
        ScrollPane sp = new ScrollPane(t);
        sp.setSize(getWidth() - 6, 25);
        // The strips ignore touches, so they never block the content under them.
        sp.setTouchable(Touchable.disabled);
        GroupUtil.addActor(this, sp, Align.bottom);

        t = new Table();
        while (t.getWidth() < getWidth()) {
            t.add(RM.image("images/ui/common/tongdi-huawen.png"));
            t.pack();
        }
        sp = new ScrollPane(t);
        sp.setSize(getWidth() - 35, 25);
        sp.setTouchable(Touchable.disabled);
        GroupUtil.addActor(this, sp, Align.top, 8f, 0f);
        // The strips are added after the title and close button, so those two are raised back
        // above them. This means createDecorate needs titleG and btnClose already built. That
        // holds after init(Image, String, BaseDialog) but not after initFull, which builds no
        // titleG.
        titleG.toFront();
        btnClose.toFront();
    }

    public Image getBox() {
        return box;
    }

    public Btn getBtnClose() {
        return btnClose;
    }

    public FixLabel getLbTitle() {
        return lbTitle;
    }

    public Image getTitleBox() {
        return titleBox;
    }

    public Group getTitleG() {
        return titleG;
    }

    public void init(float width, float height, String title, BaseDialog linkedDialog) {
        // The 50-pixel nine-patch borders keep the frame corners unstretched at any width and
        // height.
        init(RM.imageNp("images/ui/common/xin-diban.png", width, height, 50, 50, 50, 50), title, linkedDialog);
        createDecorate();
    }

    public void initFull(Image box, BaseDialog linkedDialog) {
        this.box = box;
        GroupUtil.addActorAndSize(this, box);
        this.linkedDialog = linkedDialog;
        btnClose = new Btn(RM.image("images/ui/common/ty-close.png"));
        // This variant has no title plate, and it always attaches the close button, inset 20
        // pixels from the corner.
        GroupUtil.addActor(this, btnClose, Align.topRight, -20, -20f);
        btnClose.setClick(btnCloseClickListener);
        addActor(btnClose);
    }

    public void init(Image box, String title, BaseDialog linkedDialog) {
        setTransform(false);
        this.box = box;
        GroupUtil.addActorAndSize(this, box);

        titleG = U.groupUntransform();

        titleBox = RM.image(titleBoxPath);
        GroupUtil.addActorAndSize(titleG, titleBox);

        GroupUtil.addActor(this, titleG, Align.top, Align.center, 0, -10);

        lbTitle = UIU.lbTitle(title);
        GroupUtil.addActor(titleG, lbTitle, Align.center);
        this.linkedDialog = linkedDialog;
        btnClose = new Btn(RM.image("images/ui/common/ty-close.png"));
        GroupUtil.addActor(this, btnClose, Align.topRight, 5f, 15f);
        btnClose.setClick(btnCloseClickListener);
        // The button is always created and wired, but it is attached only when there is a dialog
        // for it to close. getBtnClose still returns it either way.
        if (linkedDialog != null) {
            addActor(btnClose);
        }
    }
}
