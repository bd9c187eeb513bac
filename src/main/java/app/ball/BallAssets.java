/*
 * Lazily built singleton that maps ball type ids to shared BallBehavior instances, holds the
 * default renderer and the shadow texture, and draws a ball face with a custom shader. Every
 * static accessor goes through instance(), which first asks TextureManager for a tracked copy.
 * init() must run before getActor, getBase or getShadow return anything, since load fills the map
 * and those fields. preload only builds the renderers and queues ball images. dispose releases the
 * shaders and renderers and drops the static reference.
 */
package app.ball;

import app.asset.TextureManager;
import app.ball2.BallRenderer;
import app.ball2.BirdBallRenderer;
import app.ball2.BubbleBallRenderer;
import app.ball2.ButterflyBallRenderer;
import app.ball2.DragonBallRenderer;
import app.ball2.EggBallRenderer;
import app.ball2.FlowerBallRenderer;
import app.ball2.GemBallRenderer;
import app.ball2.IceBallRenderer;
import app.ball2.ImageBallRenderer;
import app.ball2.InnerBallRenderer;
import app.ball2.LightningBallRenderer;
import app.ball2.MoundBallRenderer;
import app.ball2.OreBallRenderer;
import app.ball2.OwlBallRenderer;
import app.ball2.RotatingBallRenderer;
import app.ball2.ShellBallRenderer;
import app.ball2.TricolorBallRenderer;
import app.ball2.WoodBallRenderer;
import app.core.ResourceManager;
import d3.p_2;
import game.util.StringUtil;
import java.util.HashMap;
import java.util.Map;
import app.graphics.n_2;
import r2.e;
import r2.o_2;
import r2.q_2;
import app.ads2.f0_2;
import app.ads2.v0_2;

/**
 * 球的渲染配置
 * <p>
 * 按类型注册球的行为,并用球面着色器绘制球
 * </p>
 */
public class BallAssets implements f0_2 {
	/**
	 * Cached singleton; dispose resets it to null, so a later access looks it up again or builds a
	 * new one.
	 */
	private static BallAssets instance;
	/** 默认的球渲染 */
	BallRenderer base;
	/** 球的阴影纹理 */
	q_2 shadow;
	/** 着色器 */
	p_2 faceShader = null;
	/** 无底色的着色器 */
	p_2 noBaseShader = null;
	o_2 faceRenderer = null;
	o_2 noBaseRenderer = null;
	/** 球效果集 */
	Map<Integer, BallBehavior> actors = new HashMap<Integer, BallBehavior>();

	private BallAssets() {
		// 初始化着色器
		this.faceShader = new p_2(TextureManager.getFileHandle("shader/baseVertex.vert"),
				TextureManager.getFileHandle("shader/ballFace.frag"));
		// Each shader is checked right after compiling; on failure its h0() text goes to v0_2.d
		// and construction carries on.
		if (!faceShader.k0())
			v0_2.d(this, faceShader.h0());

		if (noBaseShader == null) {
			noBaseShader = new p_2(TextureManager.getFileHandle("shader/baseVertex.vert"),
					TextureManager.getFileHandle("shader/ballFaceNoBase.frag"));
			if (!noBaseShader.k0())
				v0_2.d(this, noBaseShader.h0());
		}
	}

	public static void draw(boolean noOffset, float baseProgress, float appendProgress, r2.b_2 batch, float f,
			n_2 base, n_2 face, n_2 masked, float offsetY, float angle, q4.b_2 actor) {
		BallAssets.instance().renderBall(noOffset, baseProgress, appendProgress, batch, f, base, face, masked, offsetY,
				angle, actor);

	}

	/** 按类型取球的行为 */
	public static BallBehavior getActor(int type) {
		// Returns null for any type id that load has not registered, and for every id before load
		// has run.
		return BallAssets.instance().findActor(type);
	}

	/** 单例 */
	private static BallAssets instance() {
		if (instance == null) {
			// A copy already tracked by TextureManager is reused, and a newly built one is tracked
			// so later lookups find it.
			instance = (BallAssets) TextureManager.getTracked(BallAssets.class);
			if (instance == null) {
				instance = new BallAssets();
				TextureManager.track(BallAssets.class, instance);
			}
		}
		return instance;
	}

	/** 默认的球渲染 */
	public static BallRenderer getBase() {
		return instance().base;
	}

	public static p_2 getNoBaseShader() {
		return instance().noBaseShader;
	}

	public static p_2 getFaceShader() {
		return instance().faceShader;
	}

	public static q_2 getShadow() {
		return instance().shadow;
	}

	/** 预加载资源 */
	public static void preload() {
		BallAssets.instance().loadImages();
	}

	private BallBehavior findActor(int type) {
		return actors.get(type);
	}

	// ------------------------------------
	/** 从typeId起连续注册5个类型 */
	private <T extends BallRenderer> void registerActors(int typeId, Class<T> actor) {
		try {
			// Registers ids typeId through typeId+4, each with its own new instance, so 36 covers
			// 36..40 and 42 covers 42..46. If a constructor throws, the error is reported and the
			// remaining ids stay unregistered.
			for (int i = 0; i < 5; i++) {
				actors.put(typeId + i, (BallBehavior) actor.getDeclaredConstructor().newInstance());
			}
		} catch (Exception e) {
			v0_2.f("球绘制初始化出错!", "球起始id:" + typeId, e.getMessage());
		}
	}

	public static void init() {
		BallAssets.instance().load();
	}

	public void load() {
		// A non-empty map means load already ran, so repeated init calls do nothing.
		if (!actors.isEmpty())
			return;

		InnerBallRenderer devil = new InnerBallRenderer();
		// Ids 0 through 5 all share one InnerBallRenderer instance, so any state it keeps is
		// shared across those types.
		for (int i = 0; i < 6; i++) {
			actors.put(i, devil);
		}
		registerActors(36, FlowerBallRenderer.class);
		registerActors(42, GemBallRenderer.class);
		actors.put(30, new BirdBallRenderer());
		actors.put(60, new LightningBallRenderer());
		actors.put(20, new OwlBallRenderer());

		actors.put(35, new BubbleBallRenderer());
		actors.put(61, new RotatingBallRenderer());
		actors.put(91, new ImageBallRenderer("images/game/ingame/ballappend/kaichang-zhadan.png"));

		actors.put(25, new MoundBallRenderer());
		actors.put(92, new ImageBallRenderer("images/game/ingame/ballappend/nei-wenhaoqiu.png"));

		actors.put(31, new ShellBallRenderer());
		actors.put(41, new OreBallRenderer());
		actors.put(34, new IceBallRenderer());
		actors.put(47, new EggBallRenderer());
		actors.put(62, new WoodBallRenderer());
		actors.put(63, new TricolorBallRenderer());// 加色球
		actors.put(64, new ButterflyBallRenderer());// 蝴蝶球

		// base and shadow are set only here, so getBase and getShadow return null until init has
		// run.
		base = new DragonBallRenderer();
		shadow = ResourceManager.loadTexture("images/game/ingame/nei-qiu-touying.png");

	}

	/** 释放资源 */
	@Override
	public void dispose() {
		// Each field is nulled after release, so a second dispose call skips it.
		if (faceShader != null) {
			faceShader.dispose();
			faceShader = null;
		}
		if (faceRenderer != null) {
			faceRenderer.dispose();
			faceRenderer = null;
		}
		if (noBaseShader != null) {
			noBaseShader.dispose();
			noBaseShader = null;
		}
		if (noBaseRenderer != null) {
			noBaseRenderer.dispose();
			noBaseRenderer = null;
		}
		if (instance == this) {
			instance = null;
		}
	}

	// !以下是render逻辑
	public void renderBall(boolean ignorerRotating, float baseProgress, float appendProgress, r2.b_2 batch, float f,
			n_2 base, n_2 face, n_2 masked, float offsetY, float angle, q4.b_2 actor) {
		batch.b(); // 先结束外部batch

		if (faceRenderer == null) {
			faceRenderer = new e();
			faceRenderer.q(getFaceShader());
		}
		faceRenderer.h(batch.T(), batch.P());
		faceRenderer.g(batch.o());
		faceRenderer.c0(batch.s());
		faceRenderer.U(batch.F());

		faceRenderer.X();
		// 设置基准缩放--像素与clip图片的对比度
		faceShader.q0("u_xs", base.p0() / (float) face.p0());
		faceShader.q0("u_ys", base.l0() / (float) face.l0());

		faceShader.q0("u_baseP", baseProgress);
		// 设置进度
		faceShader.q0("u_appendP", appendProgress);
		faceShader.q0("u_off_x", offsetY);

		// 设置正弦和余弦角
		if (ignorerRotating) {
			faceShader.q0("u_sin_r", 0f);
			faceShader.q0("u_cos_r", 1f);
		} else {
			faceShader.q0("u_sin_r", (float) Math.sin(Math.toRadians(angle)));
			faceShader.q0("u_cos_r", (float) Math.cos(Math.toRadians(angle)));
		}
		// 绑定face、mask纹理
		face.a(1);
		masked.a(2);
		// The sampler uniforms must name the same units that were passed to face.a and masked.a.
		faceShader.r0("u_texture_face", 1);
		faceShader.r0("u_texture_mask", 2);
		// 1.绑定texture
		base.a(0);
		// The incoming f is replaced in both branches and reaches the draw call as its rotation
		// argument.
		if (ignorerRotating)
			f = actor.z0(); // 若固定朝上则使用角色的旋转角度
		else
			f = 0;
		// 2.再画base
		faceRenderer.i(base, actor.H0(), actor.J0(), actor.v0(), actor.w0(), actor.G0(), actor.t0(), actor.A0(),
				actor.B0(), f, 0, base.l0(), base.p0(), -base.l0(), false, true);
		faceRenderer.b();

		// Pairs with the batch.b() call at the start of the method.
		batch.X();

	}

	void loadImages() {
		if (faceRenderer == null) {
			// If this runs before renderBall, that method keeps this renderer and still applies
			// the outer batch's blend function and color to it.
			faceRenderer = new o_2();
			faceRenderer.q(getFaceShader());
		}
		if (noBaseRenderer == null) {
			noBaseRenderer = new o_2();
			noBaseRenderer.q(getNoBaseShader());
		}
		f1.d_2 am = TextureManager.getInstance().getAssetManager();
		for (int i = 1; i <= 5; i++) {
			// Five ball variants get three images each, and with the shadow below that makes
			// sixteen paths handed to the asset manager.
			am.q0(StringUtil.formatString("images/balls/nei-qiu%d-di.png", i), n_2.class);
			am.q0(StringUtil.formatString("images/balls/nei-qiu%d-guangdian.png", i), n_2.class);
			am.q0(StringUtil.formatString("images/balls/nei-qiu%d-huawen.png", i), n_2.class);
		}
		am.q0("images/game/ingame/nei-qiu-touying.png", n_2.class);
	}
}
