/*
 * Lazily created singleton that owns two ball shaders (with and without base), their private
 * batches, a map from ball color id to IBallDrawer, a cover drawer and the shadow region. init()
 * creates the batches and queues ball textures, and checkBallDrawersInit() fills the drawer map
 * once. The draw calls suspend the caller's batch, draw one actor's ball through a shader batch
 * fed with face scale, offset and rotation uniforms, then resume the caller's batch. The instance
 * is registered with TextureMgr's dispose cache, and dispose() releases the GPU objects.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.game.ball.face.BallDrawer;
import com.badlogic.gdx.game.ball.face.BallDrawerBaseColor;
import com.badlogic.gdx.game.ball.face.BallDrawerBird;
import com.badlogic.gdx.game.ball.face.BallDrawerBirdEgg;
import com.badlogic.gdx.game.ball.face.BallDrawerBubble;
import com.badlogic.gdx.game.ball.face.BallDrawerChomper;
import com.badlogic.gdx.game.ball.face.BallDrawerCover;
import com.badlogic.gdx.game.ball.face.BallDrawerFireLightning;
import com.badlogic.gdx.game.ball.face.BallDrawerFlower;
import com.badlogic.gdx.game.ball.face.BallDrawerGem;
import com.badlogic.gdx.game.ball.face.BallDrawerKeepPass;
import com.badlogic.gdx.game.ball.face.BallDrawerOre;
import com.badlogic.gdx.game.ball.face.BallDrawerOwl;
import com.badlogic.gdx.game.ball.face.BallDrawerShell;
import com.badlogic.gdx.game.ball.face.BallDrawerSinglePic;
import com.badlogic.gdx.game.ball.face.BallDrawerSkeleton;
import com.badlogic.gdx.game.ball.face.BallDrawerSnow;
import com.badlogic.gdx.game.ball.face.BallDrawerTricolorBall;
import com.badlogic.gdx.game.ball.face.BallDrawerWood;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.LLU;

import java.util.HashMap;
import java.util.Map;

/**
 * 球在滚动状态时的脸部
 */
public class BallFace implements Disposable {

    /**
     * Both shaders are compiled in the constructor. The batches start null and are made by _init
     * or lazily by the draw methods.
     */
    ShaderProgram ballShader = null;
    ShaderProgram ballShaderNoBase = null;

    SpriteBatch drawBatch = null;
    SpriteBatch drawBatchNoBase = null;

    /**
     * Several ids may share one drawer instance, for example the base-color drawer for ids 0 to 5.
     */
    Map<Integer, IBallDrawer> ballDrawers = new HashMap<Integer, IBallDrawer>();

    //////////////////////////// static //////////////////////////////

    static final String SHADER_VERTEX = "shader/baseVertex.vert";
    static final String SHADER_FRAGMENT = "shader/ballFace.frag";
    static final String SHADER_FRAGMENT_NOBASE = "shader/ballFaceNoBase.frag";

    private static BallFace instance;

    /**
     * Checks the static field first, then TextureMgr's dispose cache. Only if both are empty does
     * it construct an instance and register it, so TextureMgr can dispose it later.
     */
    private static BallFace getInstance() {
        if (instance == null) {
            instance = (BallFace) TextureMgr
                    .getDisposeCache(BallFace.class);
            if (instance == null) {
                instance = new BallFace();
                TextureMgr.cacheDispose(
                        BallFace.class, instance);
            }
        }
        return instance;
    }

    ////////////////////////////// API //////////////////////////////

    public static void init() {
        getInstance()._init();
    }

    public static void drawBall(boolean isNoRotated, float baseP,
            float appendP, Batch batch, float ys, Texture ballSpriteRegion, Texture faceTexure,
            Texture _maskTexture, float _x_off, float _angel_off, Actor actor) {
        getInstance()._drawBall(isNoRotated, baseP, appendP, batch, ys, ballSpriteRegion,
                faceTexure, _maskTexture, _x_off, _angel_off, actor);
    }

    public static void drawBallNoBase(Batch batch, float ys,
            Texture ballSpriteRegion, Texture faceTexure, Texture _maskTexture,
            float _x_off, float _angel_off,
            Actor actor) {
        getInstance()._drawBallNoBase(batch, ys, ballSpriteRegion, faceTexure, _maskTexture, _x_off, _angel_off, actor);
    }

    public static ShaderProgram getBallShader() {
        return getInstance().ballShader;
    }

    public static ShaderProgram getBallNoBaseShader() {
        return getInstance().ballShaderNoBase;
    }

    /**
     * Returns null for any id not registered, or for every id before checkBallDrawersInit() has
     * run.
     */
    public static IBallDrawer getBallDrawer(int ballColor) {
        return getInstance()._getBallDrawer(ballColor);
    }

    ////////////////////////////// private //////////////////////////////

    private BallFace() {
        // A failed compile is only logged. The shader object is kept, and later uniform calls go
        // to it anyway.
        ballShader = new ShaderProgram(TextureMgr.getFileHandle(SHADER_VERTEX),
                TextureMgr.getFileHandle(SHADER_FRAGMENT));
        if (!ballShader.isCompiled()) {
            LLU.e(this, ballShader.getLog());
        }

        if (ballShaderNoBase == null) {
            ballShaderNoBase = new ShaderProgram(TextureMgr.getFileHandle(SHADER_VERTEX),
                    TextureMgr.getFileHandle(SHADER_FRAGMENT_NOBASE));
            if (!ballShaderNoBase.isCompiled()) {
                LLU.e(this, ballShaderNoBase.getLog());
            }
        }
    }

    public static void checkBallDrawersInit() {
        getInstance()._checkBallDrawersInit();
    }

    private IBallDrawer _getBallDrawer(int ballColor) {
        return ballDrawers.get(ballColor);
    }

    /**
     * Stays null until _checkBallDrawersInit runs.
     */
    BallDrawer ballDrawerCover;

    public static BallDrawer getBallDrawerCover() {
        return getInstance().ballDrawerCover;
    }

    TextureRegion ballShadowPic;

    /**
     * 球的阴影图
     */
    public static TextureRegion getBallShadowPic() {
        return getInstance().ballShadowPic;
    }

    /**
     * The non-empty check makes this run once. Later calls return without touching the cover
     * drawer or shadow region.
     */
    public void _checkBallDrawersInit() {
        if (!ballDrawers.isEmpty())
            return;

        IBallDrawer baseColorDrawer = new BallDrawerBaseColor();

        // 0-5个基础颜色
        for (int colorId = 0; colorId < 6; colorId++) {
            ballDrawers.put(colorId, baseColorDrawer);
        }

        // Each of ids 36 to 40 gets its own flower drawer and each of ids 42 to 46 its own gem
        // drawer, unlike the shared base-color drawer.
        addColorsDrawers(36, BallDrawerFlower.class);
        addColorsDrawers(42, BallDrawerGem.class);

        ballDrawers.put(30, new BallDrawerBird());
        ballDrawers.put(60, new BallDrawerFireLightning());
        ballDrawers.put(20, new BallDrawerOwl());
        ballDrawers.put(35, new BallDrawerBubble());
        ballDrawers.put(61, new BallDrawerKeepPass());

        ballDrawers.put(91, new BallDrawerSinglePic("images/game/ingame/ballappend/kaichang-zhadan.png"));
        ballDrawers.put(25, new BallDrawerSkeleton());
        ballDrawers.put(92, new BallDrawerSinglePic("images/game/ingame/ballappend/nei-wenhaoqiu.png"));

        ballDrawers.put(31, new BallDrawerShell());
        ballDrawers.put(41, new BallDrawerOre());
        ballDrawers.put(34, new BallDrawerSnow());

        ballDrawers.put(47, new BallDrawerBirdEgg());
        ballDrawers.put(62, new BallDrawerWood());

        ballDrawers.put(63, new BallDrawerTricolorBall());
        ballDrawers.put(64, new BallDrawerChomper());

        ballDrawerCover = new BallDrawerCover();

        ballShadowPic = RM.region("images/game/ingame/nei-qiu-touying.png");
    }

    /**
     * Builds five instances through the public no-argument constructor. On the first exception it
     * logs the base id and stops, so the remaining ids of that range stay unmapped.
     */
    private <T extends BallDrawer> void addColorsDrawers(int base, Class<T> clzz) {
        for (int i = 0; i < 5; i++) {
            try {
                ballDrawers.put(base + i, (IBallDrawer) clzz.getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                LLU.v("球绘制初始化出错!", "球起始id:" + base, e.getMessage());
                break;
            }
        }
    }

    public void _drawBall(boolean isNoRotated, float baseP, float appendP,
            Batch batch,
            float ys, Texture ballSpriteRegion, Texture faceTexure,
            Texture maskTexture, float _x_off, float _angel_off,
            Actor actor) {
        // The caller's batch must already be begun. It is ended so its pending sprites flush
        // before the shader batch draws, and it is reopened at the end.
        batch.end();

        // Created as a CpuSpriteBatch if _init has not already made a SpriteBatch.
        if (drawBatch == null) {
            drawBatch = new CpuSpriteBatch();
            drawBatch.setShader(getBallShader());
        }
        // Copies blend mode, tint, projection and transform, so the ball blends and sits exactly
        // as if the caller's batch had drawn it.
        drawBatch.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
        drawBatch.setColor(batch.getColor());

        drawBatch.setProjectionMatrix(batch.getProjectionMatrix());
        drawBatch.setTransformMatrix(batch.getTransformMatrix());
        drawBatch.begin();

        // Ball-to-face size ratios. For example, a 64-pixel-wide ball texture with a
        // 128-pixel-wide face gives u_xs = 0.5.
        ballShader.setUniformf("u_xs", (float) ballSpriteRegion.getWidth() / faceTexure.getWidth());
        ballShader.setUniformf("u_ys", (float) ballSpriteRegion.getHeight() / faceTexure.getHeight());
        ballShader.setUniformf("u_baseP", baseP);
        ballShader.setUniformf("u_appendP", appendP);

        ballShader.setUniformf("u_off_x", _x_off);

        // When isNoRotated is set, the shader angle is zero (sin 0, cos 1) and the sprite itself
        // takes the actor's rotation. Otherwise _angel_off degrees turn the face inside the
        // shader, so 90 gives sin 1 and cos 0, and the sprite is drawn unrotated.
        if (isNoRotated) {
            ballShader.setUniformf("u_sin_r", 0f);
            ballShader.setUniformf("u_cos_r", 1f);
        } else {
            ballShader.setUniformf("u_sin_r", (float) Math.sin(Math.toRadians(_angel_off)));
            ballShader.setUniformf("u_cos_r", (float) Math.cos(Math.toRadians(_angel_off)));
        }

        // Face goes on unit 1 and mask on unit 2. Binding the ball texture to unit 0 last leaves
        // unit 0 active, so the batch's own texture binds do not replace the face or mask.
        faceTexure.bind(1);
        maskTexture.bind(2);
        ballShader.setUniformi("u_texture_face", 1);
        ballShader.setUniformi("u_texture_mask", 2);
        ballSpriteRegion.bind(0);

        float rotation = 0;
        if (isNoRotated) {
            rotation = actor.getRotation();
        }

        // 参数: flipY : true
        drawBatch.draw(ballSpriteRegion, actor.getX(), actor.getY(),
                actor.getOriginX(), actor.getOriginY(),
                actor.getWidth(), actor.getHeight(), actor.getScaleX(), actor.getScaleY(),
                rotation,
                0, ballSpriteRegion.getHeight(), ballSpriteRegion.getWidth(), -ballSpriteRegion.getHeight(), false,
                true);

        // Ending flushes this ball immediately, because the uniforms set above hold for this draw
        // only and the next ball will change them.
        drawBatch.end();
        batch.begin();
    }

    /**
     * Same flow as _drawBall, but with no base or append uniforms. The angle is always applied in
     * the shader and the sprite is never rotated.
     */
    public void _drawBallNoBase(Batch batch, float ys, Texture ballTexture, Texture faceTexure,
            Texture _maskTexture, float _x_off, float _angel_off, Actor actor) {
        batch.end();

        if (drawBatchNoBase == null) {
            drawBatchNoBase = new CpuSpriteBatch();
            drawBatchNoBase.setShader(getBallNoBaseShader());
        }
        drawBatchNoBase.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
        drawBatchNoBase.setColor(batch.getColor());

        drawBatchNoBase.setProjectionMatrix(batch.getProjectionMatrix());
        drawBatchNoBase.setTransformMatrix(batch.getTransformMatrix());
        drawBatchNoBase.begin();

        ballShaderNoBase.setUniformf("u_xs", (float) ballTexture.getWidth() / faceTexure.getWidth());
        ballShaderNoBase.setUniformf("u_ys", (float) ballTexture.getHeight() / faceTexure.getHeight());

        ballShaderNoBase.setUniformf("u_off_x", _x_off);

        ballShaderNoBase.setUniformf("u_sin_r", (float) Math.sin(Math.toRadians(_angel_off)));
        ballShaderNoBase.setUniformf("u_cos_r", (float) Math.cos(Math.toRadians(_angel_off)));

        faceTexure.bind(1);
        _maskTexture.bind(2);
        ballShaderNoBase.setUniformi("u_texture_face", 1);
        ballShaderNoBase.setUniformi("u_texture_mask", 2);
        ballTexture.bind(0);

        // 参数: flipY : true
        drawBatchNoBase.draw(ballTexture, actor.getX(), actor.getY(),
                actor.getOriginX(), actor.getOriginY(),
                actor.getWidth(), actor.getHeight(),
                actor.getScaleX(), actor.getScaleY(), 0,
                0, ballTexture.getHeight(), ballTexture.getWidth(), -ballTexture.getHeight(), false, true);

        drawBatchNoBase.end();
        batch.begin();
    }

    /**
     * Makes plain SpriteBatches if none exist yet. It only queues textures in the AssetManager,
     * which loads them when the manager is updated or finished.
     */
    void _init() {
        if (drawBatch == null) {
            drawBatch = new SpriteBatch();
            drawBatch.setShader(getBallShader());
        }

        if (drawBatchNoBase == null) {
            drawBatchNoBase = new SpriteBatch();
            drawBatchNoBase.setShader(getBallNoBaseShader());
        }

        AssetManager assetManager = TextureMgr.getInstance().getAssetManager();

        String tmpPath;
        // Queues three textures per ball index from 1 to 5, fifteen in total.
        for (int i = 1; i <= 5; i++) {
            tmpPath = StringUtil.format("images/balls/nei-qiu%d-di.png", i);
            assetManager.load(tmpPath, Texture.class);

            tmpPath = StringUtil.format("images/balls/nei-qiu%d-guangdian.png", i);
            assetManager.load(tmpPath, Texture.class);

            tmpPath = StringUtil.format("images/balls/nei-qiu%d-huawen.png", i);
            assetManager.load(tmpPath, Texture.class);
        }

        // 阴影
        assetManager.load("images/game/ingame/nei-qiu-touying.png", Texture.class);
    }

    /**
     * Releases both shaders and both batches, and nulls them so a repeated dispose does nothing.
     */
    @Override
    public void dispose() {
        if (ballShader != null) {
            ballShader.dispose();
            ballShader = null;
        }

        if (drawBatch != null) {
            drawBatch.dispose();
            drawBatch = null;
        }

        if (ballShaderNoBase != null) {
            ballShaderNoBase.dispose();
            ballShaderNoBase = null;
        }
        if (drawBatchNoBase != null) {
            drawBatchNoBase.dispose();
            drawBatchNoBase = null;
        }

        // Clears the static reference only when it points at this object, so a different current
        // instance is left alone.
        if (instance == this) {
            instance = null;
        }
    }
}
