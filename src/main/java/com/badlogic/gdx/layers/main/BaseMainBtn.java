/*
 * Builds a main-screen button on a top or bottom background image chosen by isTop. It carries a
 * timer-style label that stays hidden until addLabelFloor puts a plate behind it. addDot adds a
 * red hint dot that pulses and bounces forever, with larger motion on bottom buttons.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class BaseMainBtn extends Btn {
    protected final boolean isTop;
    protected Image box;
    protected Image dot;
    protected FixLabel lb;
    protected Image floor;

    private final String bottomBack = "images/ui/main/mainBtn/xia-diban.png";
    private final String topBack = "images/ui/main/mainBtn/shang-diban.png";

    public BaseMainBtn(boolean isTop) {
        this.isTop = isTop;
        GroupUtil.addActorAndSize(this, box = RM.image(isTop ? topBack : bottomBack));
        // The label starts hidden; only addLabelFloor makes it visible.
        lb = LabelFactory.noBorder("00:00:00", 30, UU.color(249, 241, 224));
        lb.resetSizeFill(90, 24);
        lb.setVisible(false);
        GroupUtil.addActor(this, lb, Align.bottom);
        U.disTouch(lb);
    }

    public void addDot() {
        dot = RM.image("images/ui/c/ty-tishihongdian.png");
        ActorUtil.resizeByScale(dot, isTop ? 1.2f : 1.5f);
        GroupUtil.addActor(this, dot, Align.topRight, -5, -5);
        // A squash-and-stretch pulse repeating every 1 s, running alongside the bounce below.
        dot.addAction(forever(sequence(
                scaleTo(1.05f, 0.95f, 0.5f),
                scaleTo(0.95f, 1.05f, 0.5f)
        )));
        // After 1.5 s, the dot bounces in shrinking hops, 20/10/5/2 units on top buttons and
        // 30/15/5/2 on bottom ones. Each up move is matched by an equal down move, so the dot ends
        // each cycle where it started. The last two moves have no duration and happen instantly.
        dot.addAction(forever(sequence(
                delay(1.5f),
                Actions.moveBy(0, isTop ? 20 : 30, 0.2f, Interpolation.sineOut),
                Actions.moveBy(0, isTop ? -20 : -30, 0.2f, Interpolation.sineIn),
                Actions.moveBy(0, isTop ? 10 : 15, 0.1f, Interpolation.sineOut),
                Actions.moveBy(0, isTop ? -10 : -15, 0.1f, Interpolation.sineIn),
                Actions.moveBy(0, 5, 0.04f, Interpolation.sineOut),
                Actions.moveBy(0, -5, 0.04f, Interpolation.sineIn),
                Actions.moveBy(0, 2),
                Actions.moveBy(0, -2)
        )));
    }

    public void addIcon(Actor icon) {
        GroupUtil.addActor(this, icon);
    }

    public void addLabelFloor() {
        floor = RM.image("images/ui/main/mingzidi.png");
        GroupUtil.addActor(this, floor, Align.bottom);
        // The floor is added after the label, so the label is brought to the front to draw above
        // it, then aligned to the floor.
        lb.toFront();
        lb.setVisible(true);
        ActorUtil.align(lb, floor);
    }
}
