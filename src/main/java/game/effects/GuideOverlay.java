/*
 * Draws a tutorial highlight that dims the screen with black strips everywhere except a rectangle
 * around a target point. That rectangle gets a soft-edged circular hole from a generated mask
 * texture. show converts the given point to stage coordinates and stores the rectangle. draw
 * recomputes the edges each frame from the current scale, which a forever action pulses between
 * 0.9 and 1, so the hole and the strips shrink and grow together. While visible, the overlay
 * claims every touch, cancels the target's touch when it lands outside the rectangle, and reports
 * on release whether the touch ended inside.
 */
package game.effects;

import java.nio.ByteBuffer;

import actions.Actions;

import app.ads2.Temp;
import app.asset.TextureManager;
import app.callback.Consumer;
import app.core.GameSession;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.graphics.PixelMap;
import app.graphics.Texture2D;
import app.home.GameScene;
import app.home.MainScene;

import game.util.DrawUtil;

import math.Vector2;

import render.Batch;
import render.TextureRegion;

import scene.Actor;
import scene.InputEvent;
import scene.InputListener;
import scene.Touchable;

public class GuideOverlay extends Actor {
    public Consumer<Boolean> visibilityListener;
    InputListener inputListener;
    TextureRegion maskRegion;
    TextureRegion blackRegion;
    public Actor target;
    //目标Actor中心
    float centerX, centerY;
    //目标Actor宽高
    float width, height;
    //目标Actor宽高之半
    float halfWidth, halfHeight;
    //缩放后 目标Actor宽高之半
    float scaledHalfWidth, scaledHalfHeight;
    //区域渲染使用的四边坐标
    float top, right, bottom, left;
    //额外四散方向的坐标
    float extraX, extraY;
    //屏幕宽高
    float screenWidth, screenHeight;
    public boolean useMainScene = false;

    boolean hidden;

    //提示区域渐变宽度
    float feather = 50;

    Color2 savedTransform;
    Color2 tempColor = new Color2();

    public GuideOverlay() {
        super();
        inputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (target != null) {
                    // x and y are local to the overlay, so this tests the highlighted rectangle; a
                    // press outside it cancels the event on target.
                    if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                        target.cancel(event);
                    }
                }
                // Returning true keeps this listener receiving touchUp for the same press.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                    if (visibilityListener != null) {
                        visibilityListener.accept(false);
                    }
                }
                else {
                    if (visibilityListener != null) {
                        visibilityListener.accept(true);
                    }
                }
            }
        };
        addListener(inputListener);
        maskRegion = createMaskTexture();
        blackRegion = TextureManager.getInstance()
            .createPixelTexture(Color2.BLACK);
        addAction(Actions.forever(Actions.sequence(
            Actions.scaleTo(0.9f, 0.9f, 0.5f),
            Actions.scaleTo(1, 1, 0.5f)
            )));
        // This half alpha becomes the dim level, since draw tints the mask and strips by the actor
        // colour.
        getColor().alpha = 0.5f;
    }

    /**
     * Built once and registered under #GuideMaskTexture; later calls only wrap the registered
     * texture in a new region.
     */
    static TextureRegion createMaskTexture() {
        Texture2D disposable = (Texture2D) ResourceManager
            .getDisposable("#GuideMaskTexture");
        if (disposable == null) {
            PixelMap pixmap = new PixelMap(512, 512,
                PixelMap.PixelFormat.RGBA8888);
            ByteBuffer pixels = pixmap.getPixels();
            byte[] bs = new byte[pixmap.getWidth() * pixmap.getHeight() * 4];
            int cx = pixmap.getWidth() / 2;
            int cy = pixmap.getHeight() / 2;
            // With radius 251 on the 512 grid and a 50-pixel feather, pixels within 201 of the
            // centre stay clear and those beyond 251 are opaque black; e.g. distance 226 gives 1 -
            // 25/50 = 0.5, alpha 127.
            int radius = pixmap.getWidth() / 2 - 5;
            float feather = 50;
            for (int y = 0; y < pixmap.getHeight(); y++) {
                for (int x = 0; x < pixmap.getWidth(); x++) {
                    int pixelIndex = (pixmap.getWidth() * y + x) * 4;
                    //r
                    bs[pixelIndex] = 0;
                    //g
                    bs[pixelIndex + 1] = 0;
                    //b
                    bs[pixelIndex + 2] = 0;
                    //alpha
                    int alpha = 0;
                    float distanceToCenter = Vector2.length(x - cx, y - cy);
                    if (distanceToCenter > radius) {
                        // (byte)0xFF is -1 in the int, which the later byte cast writes back as
                        // 0xFF.
                        alpha = (byte) 0xFF;
                    }
                    else {
                        if (distanceToCenter < radius - feather) {
                            alpha = 0;
                        }
                        else {
                            //feather
                            float value = 1 - (radius - distanceToCenter) / feather;
                            alpha = (int)(value * 255);
                        }
                    }
                    bs[pixelIndex + 3] = (byte) alpha;
                }
            }
            // Filling from position 0 and then flipping leaves the buffer readable from its start
            // when the texture is built.
            pixels.clear();
            pixels.put(bs);
            pixels.flip();
            disposable = new Texture2D(pixmap);
            disposable.setFilter(Texture2D.FilterMode.Linear, Texture2D.FilterMode.Linear);
            ResourceManager.registerDisposable("#GuideMaskTexture", disposable);
            pixmap.dispose();
        }
        return new TextureRegion(disposable);
    }

    /**
     * Computes the edges of the clear rectangle around the centre at the current scale; e.g.
     * centre (400, 300), size 200 by 100 and scale 0.9 give left 310, right 490, bottom 255 and
     * top 345.
     */
    private void updateLayout() {
        //基于目标Actor中心，缩放后计算的四边坐标
        scaledHalfWidth = halfWidth * getScaleX();
        scaledHalfHeight = halfHeight * getScaleY();
        left = centerX - scaledHalfWidth;
        top = centerY + scaledHalfHeight;
        right = centerX + scaledHalfWidth;
        bottom = centerY - scaledHalfHeight;
        //屏幕宽高
        screenWidth = Temp.instance().getWidth();
        screenHeight = Temp.instance().getHeight();
        //额外四散的坐标
        extraX = 0;
        extraY = 0;
    }

    /**
     * Ignores the point, so when visible and touchable the overlay catches touches anywhere, not
     * only inside its bounds.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) {
            return null;
        }
        if (!isVisible()) {
            return null;
        }
        return this;
    }

    /**
     * Takes screen coordinates of the centre. The scale is reset to 1 so the edges start from the
     * full size while the pulse action keeps running.
     */
    public void show(float x, float y, float w, float h) {

        width = w;
        height = h;
        halfWidth = w / 2f;
        halfHeight = h / 2f;

        GameScene currentGameScreen = GameSession
            .getCurrentScreen();
        Vector2 finalPos;
        if (!useMainScene) {
            finalPos = currentGameScreen.toStageCoord(x, y);
        }
        else {
            finalPos = MainScene.getInstance()
                .toStageCoord(new Vector2(x, y));
        }
        x = finalPos.x;
        y = finalPos.y;
        centerX = x;
        centerY = y;
        setScale(1);
        setSize(width, height);
        setAlign(1);
        setPosition(x, y, 1);
        updateLayout();
    }

    public void hide() {
        hidden = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        updateLayout();

        savedTransform = batch.getColor();
        tempColor.setComponents(getColor().red, getColor().green,
            getColor().blue, getColor().alpha * parentAlpha);
        // The batch colour is the actor colour with parentAlpha folded in, and it is restored at
        // the end.
        batch.setColor(tempColor);

        // hide only drops the mask, so dimming remains. The four strips tile the rest of the
        // screen: left and right span the full height, while top and bottom cover only the
        // rectangle's width.
        if (!hidden) {
            DrawUtil.drawActorRegion(batch, parentAlpha, maskRegion, this);
        }

        //左侧
        batch.draw(blackRegion,
            -extraX, -extraY,
            0, 0,
            left + extraX, screenHeight + extraY * 2,
            1, 1, 0);

        //顶部
        batch.draw(blackRegion,
            left, top,
            0, 0,
            scaledHalfWidth * 2, screenHeight - top + extraY,
            1, 1, 0);
        //底部
        batch.draw(blackRegion,
            left, -extraY,
            0, 0,
            scaledHalfWidth * 2, bottom + extraY,
            1, 1, 0);

        //右侧
        batch.draw(blackRegion,
            right, -extraY,
            0, 0,
            screenWidth + extraX - right, screenHeight + extraY * 2,
            1, 1, 0);

        batch.setColor(savedTransform);
    }
}
