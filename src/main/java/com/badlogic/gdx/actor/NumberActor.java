/*
 * Renders the absolute value of num as a row of digit images, optionally preceded by one prefix
 * image, and sizes the actor to fit. Digit images are held in a ten-slot array indexed by digit
 * value, filled by splitting one strip into ten equal columns, by looking up names texName plus 0
 * through 9, or from a given array. setNum stores the value and sets the size; draw measures the
 * total width again each frame so that, with center on, getX marks the middle of the row.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class NumberActor extends Actor {
    private int num = 0;
    private TextureRegion[] tex;
    private boolean center = false;
    private TextureRegion beforeTex;

    public NumberActor(TextureRegion tex) {
        this(tex, null);
    }

    public NumberActor(TextureRegion tex, TextureRegion beforeTex) {
        this.beforeTex = beforeTex;
        // Each cell is a tenth of the strip's width at full height, and row 0 holds the ten digits
        // left to right. Example: a 200-pixel strip gives 20-pixel cells, with digit 7 at pixels
        // 140 to 160.
        this.tex = (tex.split(tex.getRegionWidth() / 10, tex.getRegionHeight()))[0];
    }

    public NumberActor(String texName) {
        this(texName, null);
    }

    public NumberActor(String texName, TextureRegion beforeTex) {
        this.beforeTex = beforeTex;
        tex = new TextureRegion[10];
        for (int i = 0; i < 10; i++) {
            tex[i] = TextureMgr.getInstance().getTexture(texName + i);
        }
    }

    public NumberActor(TextureRegion[] tex, TextureRegion beforeTex) {
        this.beforeTex = beforeTex;
        this.tex = tex;
    }

    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color c = getColor();
        // The actor's tint is applied with its alpha multiplied by the parent's.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        // The sign is dropped, so -42 is drawn as 42.
        String numstr = "" + Math.abs(num);
        float posX = getX();
        float wCount = 0;
        // The first pass only sums the scaled widths, because centering must shift the start
        // before anything is drawn.
        for (int i = 0; i < numstr.length(); i++) {
            int ti = Integer.parseInt("" + numstr.charAt(i));
            TextureRegion region = tex[ti];
            wCount += region.getRegionWidth() * getScaleX();
        }
        if (beforeTex != null) {
            wCount += beforeTex.getRegionWidth() * getScaleX();
            if (center) {
                // Example: two 20-pixel digits and a 10-pixel prefix at scale 1 give a width of
                // 50, so drawing starts at getX minus 25.
                posX -= wCount / 2;
            }
            batch.draw(beforeTex, posX, getY(), beforeTex.getRegionWidth() * getScaleX(), beforeTex.getRegionHeight() * getScaleY());
            posX += beforeTex.getRegionWidth() * getScaleX();
        } else {
            if (center) {
                posX -= wCount / 2;
            }
        }

        // The second pass draws the digits left to right, each one starting where the last ended.
        for (int i = 0; i < numstr.length(); i++) {
            int ti = Integer.parseInt("" + numstr.charAt(i));
            TextureRegion region = tex[ti];
            batch.draw(region, posX, getY(), region.getRegionWidth() * getScaleX(), region.getRegionHeight() * getScaleY());
            posX += region.getRegionWidth() * getScaleX();
        }
    }

    public int getNum() {
        return num;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    /**
     * Width is the sum of the scaled digit widths plus the prefix width. Height is the scaled
     * height of the last digit, and the prefix height is not counted. Example: 305 with 20-pixel
     * digits at scale 1 gives a width of 60.
     */
    public void setNum(int value) {
        if (num == value) {
            return;
        }
        num = value;
        String numstr = "" + Math.abs(num);
        float wCount = 0;
        float hCount = 0;
        for (int i = 0; i < numstr.length(); i++) {
            int ti = Integer.parseInt("" + numstr.charAt(i));
            TextureRegion region = tex[ti];
            wCount += region.getRegionWidth() * getScaleX();
            hCount = region.getRegionHeight() * getScaleY();
        }
        if (beforeTex != null) {
            wCount += beforeTex.getRegionWidth() * getScaleX();
        }
        setSize(wCount, hCount);
    }
}
