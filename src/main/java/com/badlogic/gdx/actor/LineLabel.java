/*
 * A label that also draws a one-unit-high line in its font colour, three units below its bottom
 * edge and across its full width, by stretching a point texture.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Description: 带下划线的label
 */
public class LineLabel extends VLabel {

    private TextureRegion line;

    public LineLabel(CharSequence text, Label.LabelStyle style) {
        super(text, style);
        line = TextureMgr.getInstance().getPointTexture();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The batch colour is copied and restored so the font-colour tint does not carry over to
        // later draws.
        Color old = batch.getColor().cpy();

        batch.setColor(getStyle().fontColor);
        //画下划线
        batch.draw(line, getX(), getY() - 3, getWidth(), 1);

        batch.setColor(old);
    }
}
