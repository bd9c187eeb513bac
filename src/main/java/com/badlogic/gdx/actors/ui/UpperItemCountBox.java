/*
 * Lays out counter boxes in one row, left to right. childrenChanged records each new child in
 * posActors in first-seen order and lays the row out again; coinBox() and lifeBox() create their
 * box once, on first call.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class UpperItemCountBox extends Group {

    public static final float CPosXOff = 10;
    public static final float CPosYOff = 40;

    protected Array<Actor> posActors = new Array<>();
    protected CoinBox coinBox;
    protected LifeBox lifeBox;

    public UpperItemCountBox() {
        setTransform(false);
    }

    @Override
    protected void childrenChanged() {
        for (Actor e : getChildren()) {
            if (!posActors.contains(e, true)) {
                posActors.add(e);
            }
        }
        updatePos();
    }

    public CoinBox coinBox() {
        if (coinBox == null) {
            addActor(coinBox = new CoinBox(this));
        }
        return coinBox;
    }

    public LifeBox lifeBox() {
        if (lifeBox == null) {
            addActor(lifeBox = new LifeBox(this));
        }
        return lifeBox;
    }

    /**
     * Entries no longer parented here are dropped, with i-- so the shifted next entry is not
     * skipped. Visible ones sit left-aligned, each 10 past the previous right edge: widths 100 and
     * 80 give x 0 and 110, and hidden ones take no space.
     */
    public void updatePos() {
        float x = 0;
        Actor tmp;
        for (int i = 0; i < posActors.size; i++) {
            tmp = posActors.get(i);
            if (tmp.getParent() != this) {
                posActors.removeValue(tmp, true);
                i--;
                continue;
            }
            if (tmp.isVisible()) {
                tmp.setPosition(x, 0, Align.left);
                x = tmp.getRight() + CPosXOff;
            }
        }
    }

    /**
     * Pins the row 10 from the screen's left edge and 40 below its top.
     */
    public void updateThisBoxPos(Group screen) {
        setPosition(CPosXOff,
                screen.getHeight() - CPosYOff, Align.left);
    }

    public void updateWidth() {
        float x = 0;
        float y = 0;
        for (Actor tmp : posActors) {
            if (tmp.getRight() > x) {
                x = tmp.getRight();
            }
            if (tmp.getHeight() > y) {
                y = tmp.getHeight();
            }
        }
        setWidth(x);
    }
}
