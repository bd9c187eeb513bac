/*
 * Builds and runs the playfield of a ball-rolling shooter level. stepLayerGameInit creates the
 * background, road pictures, shooter bases, start and end markers and the shooter.
 * stepElementsShowUp then places them and creates one Engine per rail, so it must run second.
 * Methods that loop over engine read it without a null check, so they need stepElementsShowUp to
 * have run. Shot balls live in ballShooted with their angle, and updateBallMove moves them until
 * an engine stops them or they leave the screen. The helper also runs the meteorite, thunder and
 * bomb props, a pool of motion-light effects and the list of flying elements.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Point;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.debug.func.AppendGameFunc;
import com.badlogic.gdx.game.ball.BallFace;
import com.badlogic.gdx.game.ball.BallSprite;
import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.game.ball.IFlyingElement;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.shooter.BoomBall;
import com.badlogic.gdx.game.shooter.LaserBall;
import com.badlogic.gdx.game.shooter.ShooterGroup;
import com.badlogic.gdx.game.shooterskin.ShooterSkinM;
import com.badlogic.gdx.game.ui.BallMotionLight;
import com.badlogic.gdx.game.ui.BaseColorBallEliminatedActor;
import com.badlogic.gdx.game.ui.MeteoroliteActor;
import com.badlogic.gdx.game.ui.ThunderActor;
import com.badlogic.gdx.game.ui.road.BridgePic;
import com.badlogic.gdx.game.ui.road.EdImgActor;
import com.badlogic.gdx.game.ui.road.RoadPic;
import com.badlogic.gdx.game.ui.road.StImgActor;
import com.badlogic.gdx.game.ui.road.roaddraw.RDSet;
import com.badlogic.gdx.game.ui.road.roaddraw.RoadDrawU1;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DEBUG;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 游戏各项元素处理逻辑
 *	
 */
public class GameElementHelper extends BaseGameHelper implements Disposable{
	/**
	 * Background images chosen by getRoadSkinIndex. This array and the two color arrays below are
	 * read with the same index, so all three must keep the same length.
	 */
	private static final String[] SKIN_BG = new String[]{ 
		"images/ui/game/nei-bg1.jpg",
		"images/ui/game/nei-bg2.jpg",
		"images/ui/game/nei-bg3.jpg",
		"images/ui/game/nei-bg4.jpg",
		"images/ui/game/nei-bg5.jpg",
		"images/ui/game/nei-bg6.jpg",
		"images/ui/game/nei-bg7.jpg",
		"images/ui/game/nei-bg8.jpg" };
	/**
	 * Packed int road colors written to RDSet.roadColor, using the same index as SKIN_BG.
	 */
	private static final int[] SKIN_ROAD_COLOR = new int[]{ 
		1464084479,
		1717184511,
		1884300287,
		1398021887,
		1901407999,
		811495167,
		-2073670913,
		912413439 };
	/**
	 * Packed int border colors written to RDSet.roadBorderColor, using the same index as SKIN_BG.
	 */
	private static final int[] SKIN_ROAD_BORDER_COLOR = new int[]{ 
		-1517392641,
		-1315147521,
		-1113822209,
		-1448333057,
		-1382519297,
		1553899007,
		-1028947713,
		1822657791 };
	
	/**
	 * One picture per road, sized by getRoadCount in stepLayerGameInit. isAllRoadCreatedDone reads
	 * it.
	 */
	private RoadPic[] roadPics;
	private Image bg;
	private float checkRemainBallDelay;
	//发射器
	private ShooterGroup shooter;
	//地面元素
	private Image shooterBase1;
	/**
	 * Shown only when the level has a second shooter position.
	 */
	private Image shooterBase2;
	/**
	 * The start and end markers get their positions from each engine's first three start and end
	 * points in stepElementsShowUp.
	 */
	private StImgActor stActor;
	private EdImgActor edActor;
	//记录存在的飞行小块飞行动画，非持久动画效果，需要及时释放资源
	private Array<IFlyingElement> flyingElements = new Array<IFlyingElement>();
	
	//已发射的球及其发射角度
	private HashMap<BaseBall, Float> ballShooted = new HashMap<BaseBall, Float>();
	//球运动光效对象池
	private Array<BallMotionLight> maPool = new Array<BallMotionLight> ();
	/**
	 * Shared by every pooled BallMotionLight. A roll ball counts as attached to the road once it
	 * is no longer a key of ballShooted, which happens after updateBallMove drops it.
	 */
	private BallMotionLight.EndAttachChecker ballIntoRoadChecker = new BallMotionLight.EndAttachChecker(){
		@Override
		public boolean isEndAttach(RollBall rb) {
			return !ballShooted.containsKey(rb);
		}
	};	
	/* 每隔0.05秒清除一次各轨道上的球，全部清除后结束 */
	protected Action clearBallsOnRoad = new Action(){
		// Seconds left until the next clear pass. It starts at zero, so the first act clears at
		// once.
		float delay;
		boolean allCleared = false;
		
		// The &= operator does not short-circuit, so every engine gets its clear call on each
		// pass. The pass reports done only when all engines do.
		boolean clearRoadBalls(){
			allCleared = true;
			for(Engine engine : engine){
				allCleared &= engine.gameEndClearBalls();
			}
			return allCleared;
		}
		
		@Override
		public boolean act(float t) {
			// The delay is added rather than reset, which keeps the average spacing at 0.05 s.
			// With t = 0.016: clear, then 0.034, 0.018, 0.002 and -0.014, so the next clear comes
			// four frames later.
			if(delay<=0){
				delay += 0.05f;
				if(clearRoadBalls()){
					return true;
				}
			}
			delay -= t;
			return false;
		}
	};
	
	//道具使用状态
	protected boolean isItemPropWorking = false;	
	/**
	 * Counts landed meteorites and is compared against meteoritePoints.size.
	 */
	float meteoriteHits = 0;
	/**
	 * Lazily built grid of nine meteorite targets.
	 */
	Array<Vector2> meteoritePoints = new Array<Vector2>();
	/**
	 * Shooter positions from the level config. Index 0 is the starting one, and a second entry
	 * enables the position swap.
	 */
	private final Point[] shooterPos;
	public final Group gameG;
	public final Group ballG; //主要用于各个球的添加位置管理
	/**
	 * One engine per rail, either one or two. It stays null until stepElementsShowUp.
	 */
	private Engine[] engine;
	public final GameEffectHelper helperEffect;
	/**
	 * Raised by addBallBombActor, and haveBallBomb tests it for a value above zero.
	 */
	public int ballBombCount ;  //场上的炸弹球数量
	
	
	/**
	 * Registers itself with layerGame as a dispose resource, so dispose runs with the layer.
	 */
	public GameElementHelper(LayerGame layerGame, Group gameG, Group ballG, GameData gameData) {
		super(layerGame, gameData);
		this.gameG = gameG;
		this.ballG = ballG;
		helperEffect = new GameEffectHelper(layerGame, gameData);
		this.shooterPos = gameData.levelConfig.getPos();
		layerGame.addDisposeRes(this);
	}

	/** 控制球的发射移动速按设定的时间间隔等比变化量 */
	private void ballMoveSpeedUpdate(BaseBall eb, float delta){
		eb.shootMvSpeedDelay += delta;
		if(eb.shootMvSpeedDelay >= DEBUG.SHOOT_BALL_MOVE_MULT_DELAY){
			eb.shootMvSpeedDelay -= DEBUG.SHOOT_BALL_MOVE_MULT_DELAY;
			eb.shootMvSpeed *= DEBUG.SHOOT_BALL_MOVE_MULT;
		}
		eb.shootMvSpeed = U.limit(DEBUG.SHOOT_BALL_MOVE_SPEED_MIN, DEBUG.SHOOT_BALL_MOVE_SPEED_MAX, eb.shootMvSpeed);
		
	}
	
	/**
	 * Levels below 40 give 0, and 40 to 99 give 1. From 100 the index is ((id+100)/100) mod 8: 150
	 * gives 2, 250 gives 3, and 799 gives 8 mod 8 = 0.
	 */
	private int getRoadSkinIndex(int levelId){
		if(levelId<40){
			return 0;
		}
		if(levelId<100){
			return 1;
		}
		return ((levelId+100)/100)%SKIN_BG.length;
	}
	
	/**
	 * The ball center is converted to stage coordinates. The ball counts as out when the center
	 * lies more than half the ball size plus 10 px past any stage edge. A ball without a parent
	 * also counts as out. This overwrites the shared UU.tmpPos.
	 */
	private boolean isBallOutOfScreen(BaseBall b){
		Actor parent = b.getParent();
		if(parent!=null){
			float w = b.getWidth();
			float h = b.getHeight();
			float distX = 10 + w / 2;
			float distY = 10 + h / 2;
			float bx = b.getX(Align.center);
			float by = b.getY(Align.center);		
			Vector2 tmpPos = UU.tmpPos;
			tmpPos.set(bx, by);
			parent.localToStageCoordinates(tmpPos);
			Stage stage = UU.stage();
			if(tmpPos.x + distX < 0 
					|| tmpPos.x - distX > stage.getWidth() 
					|| tmpPos.y + distY < 0
					|| tmpPos.y - distY > stage.getHeight()){
				return true;
			}
		}else{
			return true;
		}
		return false;
	}
	
	//Public methods-------------------------------------------------------------------------------
	public void addAction(Action act){
		// Actions run on the timer helper's gameTimeActor, not on gameG.
		layerGame.helperTimer().gameTimeActor.addAction(act);
	}
	
	public void addActor(Actor act){
		gameG.addActor(act);
	}
	
	public void addBallBombActor(int id, float x, float y){
		// Each bomb actor raises the on-field bomb count by one.
		++ballBombCount;
		Actor ball = new BaseColorBallEliminatedActor(this, id);
		ball.setPosition(x, y, Align.center);
		addActor(ball);
	}

	public void addBridge(BridgePic br) {
		ballG.addActor(br);
	}
	
	/**
	 * The element stays in flyingElements until flyingElementRemoved or clearFlyingElements.
	 * Elements that are actors are also added to gameG.
	 */
	public IFlyingElement addFlyingElement(IFlyingElement fe) {
		flyingElements.add(fe);
		if(fe instanceof Actor){
			addActor((Actor)fe);
		}
		return fe;
	}
	
	public void addLaserBaoPoActor(float x, float y) {
		GIParticleActor particle = RM.createParticle("images/game/effects/ncombo3/lianjishandian-jizhongqiu");
		addActor(particle);
		particle.setPosition(x, y, Align.center);
		// The particle removes itself after one play.
		particle.oncePlayRemove();
	}
	
	/** 飞出去的闪电球，动画播放与移除 */
	protected void addLaserEffect(float rotation){
		Group g = new Group();
		SkeletonActorExtend sa = RM.loadSpine("images/game/effects/ncombo3/shandian_use/skill-shandian-po.json");
		g.addActor(sa);
		g.setSize(sa.getWidth(), sa.getHeight());
		sa.playAnimation(0, false);
		// The skeleton removes itself after one run of animation 0.
		sa.addAction(Actions.delay(sa.getAnimationDelay(0), Actions.removeActor()));
		final ParticleEffectActor sparkle = RM.createParticleOld("images/game/effects/ncombo3/shandian_use/skill-shandianlizi");
		g.addActor(sparkle);
		// The sparkle sits 100 px past the group's right edge, at half its height.
		sparkle.setPosition(g.getWidth()+100, g.getHeight()/2, Align.center);
		sparkle.start();
		// The sparkle removes itself when its particle effect completes.
		sparkle.completeCall = new CallBackObj<ParticleEffectActor>(){
			@Override
			public void call(ParticleEffectActor p) {
				sparkle.remove();
			}			
		};
		g.setOrigin(Align.center);			
		addActor(g);
		// The group is placed at the shooter's current ball, converted from stage to gameG
		// coordinates, and turned by rotation+180. The shooter must already exist.
		Vector2 v = shooter.getCurrBallPosInStage();
		gameG.stageToLocalCoordinates(v);
		g.setPosition(v.x, v.y, Align.center);
		g.setRotation(rotation+180);
	}
	
	public void addMeteoroliteBaoPoActor(float x, float y){
		helperEffect.showMeteoroliterBombEffect(x, y, 1.0f);
		// Shakes the screen with parameters 20 and 0.5 along with the blast effect.
		layerGame.helperTimer().shake(20, 0.5f);	
	}
	
	/** 陨石雨爆炸 */
	protected void addOneMeteoroliteActor(final float x, final float y, float enterT) {
		MeteoroliteActor mac = new MeteoroliteActor();
		// The meteorite starts 1000 px up and right of its target, turned 45 degrees.
		// MathUtils.random(0, 2) is an int, so the scale is 0.5, 0.6 or 0.7.
		mac.setPosition(x+1000, y+1000, Align.center);
		mac.setRotation(45);
		mac.setScale(0.5f + MathUtils.random(0, 2) * 0.1f);
		addActor(mac);
		Vector2 gotoPos = mac.getMoveToPos(x, y);
		mac.addAction(Actions.sequence(
			Actions.delay(enterT),
			Actions.parallel(
			Actions.moveToAligned(gotoPos.x, gotoPos.y, Align.center, 1, Interpolation.pow5),
			Actions.delay(0.9f, Actions.run(()->{
				++meteoriteHits;
				engine[0].clearMeteoroliteBall(x, y);
				if(engine.length>=2){
					engine[1].clearMeteoroliteBall(x, y);
				}
				// meteoriteHits counts impacts and is reset in useItemMeteorolite. When it reaches
				// meteoritePoints.size (9), the last meteorite has landed, so shooting and the prop
				// flag are released.
				if(meteoriteHits == meteoritePoints.size){					
					layerGame.helperFlow().shootWaitProp(false);
					isItemPropWorking = false;
				}
				mac.remove();
			}))))
		);				
	}	

	/**
	 * The slope is the shot angle in degrees. updateBallMove subtracts 180 from it to get the
	 * travel direction.
	 */
	public void addShootedBall(BaseBall cb, float slope) {
		ballShooted.put(cb, slope);
	}
	
	public void addSkillBombBaoPoActor(float x, float y, BoomBall skillBomb) {
		helperEffect.showSkillBombEffect(x, y, 1.0f, skillBomb);
		skillBomb.shake(layerGame.helperTimer());	
	}
	
	public void addUIActor(Actor worldActor, float x, float y){
		// Defaults to bottom-left alignment.
		addUIActor(worldActor, x, y, Align.bottomLeft);
	}
	
	/**
	 * Stops at the first engine that is not done.
	 */
	public boolean checkAllBallBackOver() {
		for(int i = 0; i < engine.length; i++){
			if(!engine[i].checkAllBallBackOver()){
				return false;
			}
		}
		return true;
	}
	
	public void checkBallLayer() {
		// Does nothing before the engines exist. Engine 1 is handled before engine 0.
		if(engine==null){
			return;
		}
		if(engine.length>=2){
			engine[1].checkBallLayer();
		}
		engine[0].checkBallLayer();
	}

	public void checkShowShooterPosChange(CallBack call) {
		// With two positions, the shooter jumps to position 1 and back three times, 0.3 s per
		// move, or 1.8 s in all, and ends at position 0. The callback then runs. With one
		// position, the callback runs at once.
		if(shooterPos.length>1){
			shooter.addAction(Actions.sequence(
					Actions.repeat(3, Actions.sequence(
							Actions.delay(0.3f),
							Actions.moveTo(shooterPos[1].x - shooter.getWidth()/2, shooterPos[1].y - shooter.getHeight()/2),
							Actions.delay(0.3f),
							Actions.moveTo(shooterPos[0].x - shooter.getWidth()/2, shooterPos[0].y - shooter.getHeight()/2)
							)),							
					new Action(){
						@Override
						public boolean act(float delta) {
							call.call();								
							return true;
						}				
					}));
		}else{
			call.call();
		}
	}
	
	float checkStoneDelay;
	float attrackDelay;
	public void checkStoneBalls(float delta) {
		checkStoneDelay += delta;
		// Fixed step of about 1/150 s. At most one check runs per call, and the leftover time
		// stays in checkStoneDelay.
		if(checkStoneDelay>=0.0066666678f){
			checkStoneDelay -= 0.0066666678f;
			if(engine.length>=2){
				engine[1].checkStoneBall();
			}
			engine[0].checkStoneBall();
		}
	}

	public void clearFlyingElements() {
		// Takes elements from the front and calls clearElement on each until the list is empty.
		while(flyingElements.size>0){
			flyingElements.removeIndex(0).clearElement();
		}
	}
	
	public Group createBallLayer() {
		Group g = U.groupUntransform();
		ballG.addActor(g);
		return g;
	}

	@Override
	public void dispose() {
		// Only the engines' bridges are released here. Nothing happens when no engines were
		// created.
		if(engine==null){
			return;
		}
		for(int i = 0; i < engine.length; i++){
			if(engine[i]!=null){
				engine[i].disposeBridges();
			}
		}
	}
	
	public void engineAttrackCheck(float delta) {
		attrackDelay += delta;
		// Same fixed step as checkStoneBalls. For each engine the order is push collision, then
		// attract, then back attract. An exception is logged with netLog and skips the remaining
		// engines for that step.
		if(attrackDelay>=0.0066666678f){
			attrackDelay -= 0.0066666678f;
			try{
				for(int i = 0; i < engine.length; i++){
					engine[i].checkPushCollision();
					engine[i].attract();
					engine[i].checkBackAttract();
				}
			}catch (Exception e) {
				layerGame.helperEvent().netLog("engine exception "+ e.getMessage());
			}
		}
	}
	
	public void engineBackPushBall() {
		for(int i = 0; i < engine.length; i++){
			engine[i].backPushBall();
		}		
	}
	
	public int engineCount(){
		return engine==null?0:engine.length;
	}
	
	public boolean engineOverPush() {
		// Unlike the other all-road checks, this calls gameOverPushOut on every engine with no
		// early exit.
		boolean over = true;
		for(int i = 0; i < engine.length; i++){
			if(!engine[i].gameOverPushOut()){
				over = false;
			}
		}
		return over;
	}

	public void enginePushBall() {
		for(int i = 0; i < engine.length; i++){
			engine[i].pushBall();		
		}
	}

	public void enginePushNeedRollInBall(boolean needRollInMore){
		for(int i = 0; i < engine.length; i++){
			// Pushes only the engines whose isRollInMore equals the argument.
			if(engine[i].isRollInMore() == needRollInMore){
				engine[i].pushBall();						
			}
		}
	}
	
	public void engineRevivePushBall(){
		for(int i = 0; i < engine.length; i++){
			engine[i].revivePushBall();
		}
	}
	
	public void engineStepBallInit() {
		for(int i = 0; i < engine.length; i++){
			engine[i].initBall();
		}	
		// Needs edActor from stepLayerGameInit. The end box opens and the rolling sound starts
		// after the balls are set up.
		edActor.showEndBoxOpen();
		GameRES.Sound.startBallRolling();
	}
	
	public void engineStepExtraScore() {
		for(int i = 0; i < engine.length; i++){
			engine[i].extraScore();
		}
	}
	
	public void engineUsePropFrozen() {
		for(Engine e : engine){
			// Null slots are skipped.
			if(e!=null){
				e.usePropFrozen();
			}
		}
	}
	
	public void flyingElementRemoved(IFlyingElement fe){
		// Removes by identity, not by equals.
		flyingElements.removeValue(fe, true);
	}
	
	public Vector2 gamePos2UIpos(float bx, float by) {
		// Returns the shared UU.tmpPos, so copy it before any other call reuses that vector.
		Vector2 tmpPos = UU.tmpPos;
		tmpPos.set(bx, by);
		gameG.localToParentCoordinates(tmpPos);
		return tmpPos;
	}
	
	/**
	 * Returns null with a single engine, or when the argument is neither engine.
	 */
	public Engine getAnotherEngine(Engine anEngine){
		if(engine.length>1){
			if(engine[0]==anEngine){
				return engine[1];
			} else if(engine[1]==anEngine){
				return engine[0];
			}
		}
		return null;
	}
	
	public Engine[] getEngine() {
		return engine;
	}
	
	public float getHeight() {
		return gameG.getHeight();
	}
	
	public int getLastValidBallPosLenOfEnd(){
		int minLen = Integer.MAX_VALUE;
		for(Engine e : engine){
			if(!e.getBallArray().isEmpty()){
				RollBall head = e.getLinkedHeadBall();
				if (head!=null) {
					// This is the distance, in path positions, from the head ball to the road end.
					// For example, map size 1000 with head at 850 gives 150. minLen holds the
					// minimum over all roads. The result is Integer.MAX_VALUE when no road has a
					// head ball.
					int lenToEnd = e.getMapData().size - head.getPos();
					if (minLen > lenToEnd) {
						minLen = lenToEnd;
					}
				}
			}
		}
		return minLen;
	}

	/**
	 * Works like getLastValidBallPosLenOfEnd but takes getHeadBall. It also returns
	 * Integer.MAX_VALUE when the engines do not exist yet.
	 */
	public int getMinLenOfEnd(){
		if(engine==null){
			return Integer.MAX_VALUE;
		}
		int minLen = Integer.MAX_VALUE;
		for(Engine e : engine){
			if(!e.getBallArray().isEmpty()){
				RollBall head = e.getHeadBall();
				if (head!=null) {
					int lenToEnd = e.getMapData().size - head.getPos();
					if (minLen > lenToEnd) {
						minLen = lenToEnd;
					}
				}				
			}
		}
		return minLen;		
	}
	
	/** 从对象池获取未使用的球运动光效，没有则新建 */
	public BallMotionLight getMotionEffectActorFromPool() {
		for(int i = 0; i < maPool.size; i++){
			// A pooled light is free when it has no parent. A reused one is added back to gameG.
			if(maPool.get(i).getParent()==null){
				BallMotionLight ma = maPool.get(i);
				addActor(ma);
				return ma;
			}
		}
		BallMotionLight ma = new BallMotionLight();
		// Only new lights get the checker. Pooled ones keep the one they were given here.
		ma.endAttachChecker = ballIntoRoadChecker;
		maPool.add(ma);
		addActor(ma);
		return ma;
	}
	
	/**
	 * Makes a new array sized to the total ball count, with engine 0's balls first.
	 */
	public Array<RollBall> getRoadBalls(){
		int cnt = 0;
		for(Engine e : engine){
			cnt += e.getBallArraySize();
		}
		Array<RollBall> all = new Array<RollBall>(cnt);
		for(int i = 0; i < engine.length; i++){
			all.addAll(engine[i].getBallArray());
		}
		return all;
	}

	public Point[] getShooterPos() {
		return shooterPos;
	}
	
	public float getWidth() {
		return gameG.getWidth();
	}

	public boolean haveBallBomb()
	{
		return ballBombCount>0;
	}
	
	public boolean isAllRoadClearPassed(){
		for(Engine e : engine){
			if(!e.isEngineGamePassed()){
				return false;
			}
		}
		return true;
	}
	
	public boolean isAllRoadCreatedDone() {
		for(int i = 0; i < roadPics.length; i++){
			if(!roadPics[i].isCreated()){
				return false;
			}
		}
		return true;
	}
	
	public boolean isAllRoadExtraScoreDone() {
		for(Engine e : engine){
			if(!e.isExtraScoreDone()){
				return false;
			}
		}
		return true;
	}
	
	public boolean isAllRoadNeedRollInMore() {
		for(Engine e : engine){
			// Refreshes the flag before reading it. It stops at the first false, so later engines
			// are not refreshed on that call.
			e.updateCheckRollInMore();
			if(!e.isNeedRollInMore){
				return false;
			}
		}
		return true;
	}

	public boolean isAllRoadStepBallRollInOver(){
		for(Engine e : engine){
			if(!e.isStepBallRollInDone()){
				return false;
			}
		}
		return true;
	}
	
	public boolean isHasBallBomb() {
		return haveBallBomb();
	}	
	
	/**
	 * Looks only at the first ball of each array. With a map size of 1000, a position of 850 or
	 * more counts as close to the end.
	 */
	public boolean isHasBallCloseEndPoint(){
		if(engine==null){
			return false;
		}
		for(Engine e : engine){
			if(e!=null && !e.getBallArray().isEmpty()){
				float tot = e.getMapData().size;
				RollBall cb = e.getBallArray().get(0);
				if(cb.getPos()>=tot - 150){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isHasShootedBall(){
		return ballShooted.size()>0;
	}
	
	public boolean isInMeteoroliting(){
		// The same flag is set by both the meteorite and the thunder props.
		return isItemPropWorking;
	}
	
	public boolean isReviveDone() {
		// Handles at most two engines.
		boolean done = engine[0].reviveDone();
		if(engine.length==2){
			done &= engine[1].reviveDone();
		}
		return done;
	}
	
	public boolean isThornTypeNeedChange() {
		// Returns false while the in-game ball data still has a ball, or while any road ball has a
		// base color id of 0 or more. Returns true when no road ball has one, which includes empty
		// roads.
		if(gameData.ingameBallData.haveBall()){
			return false;
		}
		for(Engine e : engine){
			for(RollBall rb : e.getBallArray()){
				if(rb.getBaseColorId()>=0){
					return false;
				}
			}
		}
		return true;
	}	
	
	public void propThunderEffectEnd() {
		// Ends the prop state set by useItemThunder and allows shooting again.
		layerGame.helperFlow().shootWaitProp(false);
		isItemPropWorking = false;		
	}

	public void reviveReset() {
		for(Engine e : engine){
			e.reviveReset();
		}
	}
	
	public ShooterGroup shooter() {
		return shooter;
	}
	
	public void shooterChangePos(int posIndex) {
		// An index outside the configured positions is ignored.
		if(posIndex<0){
			return;
		}
		Point[] ps = gameData.levelConfig.getPos();
		if(posIndex>=ps.length){
			return;
		}
		GameInputHelper inputHelper = layerGame.helperInput();
		Point p = ps[posIndex];
		inputHelper.exchangeShooterPos(p.x, p.y);
	}
	
	public void shooterMoveXPos(float x) {
		if(gameData.levelConfig.getShootType()==1){
			// Only for shoot type 1. The shooter slides along x with its bottom edge, and y stays
			// fixed.
			shooter.setPosition(x, shooter.getY(), Align.bottom);		
		}
	}

	public void shooterShowAnimation() {
		shooter.setVisible(true);
		shooter.showInitAnimation();
	}

	public void showExtraScoreEffect(float x, float y) {
		GIParticleActor particle = RM.createParticle("images/ui/game/victory/win-guidaotishilizi");
		addActor(particle);
		particle.setPosition(x, y, Align.center);
		particle.oncePlayRemove();
	}

	public void showThunderAt(float delay, final float x, final float y, final CallBack callback) {
		// The thunder actor is created only after the delay on the game timer. It is added to
		// pauseSignal so pausing reaches it.
		addAction(Actions.delay(delay, new CallAction(){
			@Override
			public void call() {
				Actor thunder = new ThunderActor(callback);
				gameG.addActor(thunder);
				thunder.setPosition(x, y, Align.center);	
				gameData.ingameData.pauseSignal.add(thunder);
				GameRES.Sound.playThunderSE();			
			}
		}));
	}

	public void spriteBoom(float x, float y) {
		BallSprite sprite = new BallSprite(layerGame);
		// Registered as a flying element, so clearFlyingElements releases it.
		addFlyingElement(sprite);
		sprite.setPosition(x, y);					
	}

	public Vector2 startPos() {
		// Writes into the shared UU.tmpPos. It stays (0,0) when the level has no first rail, and
		// otherwise holds rail 1's first point converted to stage coordinates.
		Vector2 pos = UU.tmpPos;
		pos.set(0, 0);
		if(gameData.levelConfig.getRail1()==null){
			return pos;
		}
		Point p = gameData.levelConfig.getRail1()[0];					
		pos.set(p.x, p.y);
		return layerGame.gamePos2Stage(pos.x, pos.y);
	}
	
	public void stepElementsShowUp(){
		ConfigLevel levelConfig = gameData.levelConfig;
		
		shooter.clearBallActor();
		// The shooter and base 1 are centered on shooter position 0.
		shooter.setBounds(shooterPos[0].x - shooter.getWidth()/2, shooterPos[0].y - shooter.getHeight()/2, shooter.getWidth(), shooter.getHeight());
		shooterBase1.setVisible(true);
		shooterBase1.setPosition(shooterPos[0].x - shooterBase1.getWidth()/2, shooterPos[0].y - shooterBase1.getHeight()/2);
		shooterBase2.setVisible(false);

		if(shooterPos.length==2){
			shooterBase2.setVisible(true);
			shooterBase2.setPosition(shooterPos[1].x - shooterBase2.getWidth()/2, shooterPos[1].y - shooterBase2.getHeight()/2);
		}
		// Shoot type 1 points the shooter up with a rotation of -90 and hides both bases.
		if(levelConfig.getShootType()==1){ //趣味炮台
			shooter.setRotation(-90);
			shooterBase1.setVisible(false);
			shooterBase2.setVisible(false);
		}
		
		// A second rail produces two engines, each feeding its own start and end marker pair.
		if (levelConfig.getRail2() != null) {
			engine = new Engine[2];
			engine[0] = new Engine(layerGame, levelConfig.getPopNum(), levelConfig.getRail1());
			engine[1] = new Engine(layerGame, levelConfig.getPopNum(), levelConfig.getRail2());
			stActor.setSt1(engine[0].getStPos().get(0), engine[0].getStPos().get(1), engine[0].getStPos().get(2));
			edActor.setEd1(engine[0].getEdPos().get(0), engine[0].getEdPos().get(1), engine[0].getEdPos().get(2));
			stActor.setSt2(engine[1].getStPos().get(0), engine[1].getStPos().get(1), engine[1].getStPos().get(2));
			edActor.setEd2(engine[1].getEdPos().get(0), engine[1].getEdPos().get(1), engine[1].getEdPos().get(2));
		}else{
			engine = new Engine[1];
			engine[0] = new Engine(layerGame, levelConfig.getPopNum(), levelConfig.getRail1());
			stActor.setSt1(engine[0].getStPos().get(0), engine[0].getStPos().get(1), engine[0].getStPos().get(2));
			edActor.setEd1(engine[0].getEdPos().get(0), engine[0].getEdPos().get(1), engine[0].getEdPos().get(2));
		}
	}
	
	/**
	 * Order matters. RDSet colors are set before the road pictures are built, and ballG is added
	 * after the roads and before the bases and shooter. Scene2d draws later children on top, so
	 * balls appear over roads and under the shooter.
	 */
	public void stepLayerGameInit(){

		BallFace.checkBallDrawersInit();

		ConfigLevel levelConfig = gameData.levelConfig;
		
		int bgType = getRoadSkinIndex(gameData.levelConfig.levelId);
		//bg
		if(DEBUG.customBGColor!=null){				
			bg = RM.colorRect(DEBUG.customBGColor);
		}else if(gameData.levelConfig.isHardChallengeLevel()){
			bg = RM.image("images/ui/challenge/kn-nei-bg1.jpg");
		}else{			
			bg = RM.image(SKIN_BG[bgType]);		
		}
		bg = AppendGameFunc.customBGSet(bg);
		bg.setScaling(Scaling.fill);
		layerGame.getBgGroup().addActor(bg);
		if(gameData.levelConfig.isHardChallengeLevel()){
			RDSet.roadColor = 1463837695;
			RDSet.roadBorderColor = 1463048191;
		}else{
			RDSet.roadColor = SKIN_ROAD_COLOR[bgType];
			RDSet.roadBorderColor = SKIN_ROAD_BORDER_COLOR[bgType];
		}
		AppendGameFunc.customRoadColorsSet();
		AppendGameFunc.levelRoadRotateSet(levelConfig);
		roadPics = new RoadPic[levelConfig.getRoadCount()];
		for(int i = 0; i < roadPics.length; i++){
			Array<float[]> ps = new Array<float[]>();
			// Samples each rail into points 2 units apart for its road picture.
			RoadDrawU1.getPoints(ps, levelConfig.getRail(i), 2f);
			RoadPic rp = new RoadPic(ps);				
			gameG.addActor(rp);
			U.centerBy(rp, gameG);
			layerGame.addDisposeRes(rp);
			roadPics[i] = rp;
		}
		AppendGameFunc.customRoadPicSet(roadPics);
		//子弹显示范围层
		gameG.addActor(ballG);
		//趣味炮台
		if(levelConfig.getShootType()==1){
			Array<float[]> ps = new Array<float[]>();
			float y = levelConfig.getPos()[0].y - RDSet.roadWidth/2;
			// Builds the shoot-type-1 track from points 2 px apart, starting at x = 50 and
			// spanning (W-100)/2 steps, so it ends near W-50. It sits half a road width below
			// shooter position 0.
			for(int i = 0; i < (CooYoGame.W-100f)/2f; i++){
				ps.add(new float[]{50 + i * 2, y});
			}			
			RoadPic shooterRoad = new RoadPic(ps);
			gameG.addActor(shooterRoad);
			layerGame.addDisposeRes(shooterRoad);
			AppendGameFunc.customShooterRoadSet(shooterRoad);
		}
		int shooterSkinIndex = ShooterSkinM.getSkinCurrId();
		shooterBase1 = RM.image(ShooterSkinM.shooterDi(shooterSkinIndex));
		shooterBase2 = RM.image(ShooterSkinM.shooterDi(shooterSkinIndex));
		shooterBase1.setVisible(false);
		shooterBase2.setVisible(false);
		gameG.addActor(shooterBase1);
		gameG.addActor(shooterBase2);
		
		edActor = new EdImgActor();
		ballG.addActor(edActor);
		stActor = new StImgActor();
		stActor.setName("stActor");
		gameG.addActor(stActor);
		shooter = new ShooterGroup(this);
		gameG.addActor(shooter);
		shooter.setVisible(false);
	}

	public void stepPushBallTaskOver() {
		// Removes every shot ball actor, clears crushed balls on each engine and records how many
		// balls are left on each path.
		for(Map.Entry<BaseBall, Float> e : ballShooted.entrySet()){
			BaseBall bb = e.getKey();
			if(bb!=null){
				bb.remove();
			}
		}
		for(int i = 0; i < engine.length; i++){
			engine[i].clearCrushedBall();
		}
		gameData.ststLevelData.leftPathBalls1 = engine[0].getBallArraySize();
		if(engine.length>=2){
			gameData.ststLevelData.leftPathBalls2 = engine[1].getBallArraySize();
		}
	}

	/**
	 * Each shot ball is removed when it is off-screen or the game is over. Otherwise engine 1 is
	 * tried first, then engine 0. If neither stops the ball, it moves by speed × 60 × delta along
	 * the angle, so the speed is in px per 1/60 s. When an engine stops it, the entry is dropped
	 * without removing the actor.
	 */
	public void updateBallMove(float delta) {
		if(ballShooted.isEmpty()){
			return;
		}
		boolean over = gameData.ingameData.isGameOver();
		
		Iterator<Map.Entry<BaseBall, Float>> it = ballShooted.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<BaseBall, Float> entry = it.next();
			BaseBall bb = entry.getKey();

			// Example: a slope of 270 gives 90, and cos 0, sin 1 move the ball straight up.
			float slopesub180 = entry.getValue() - 180;
			
			if(isBallOutOfScreen(bb) || over){
				bb.remove();
				it.remove();
			}else{
				if(bb instanceof RollBall){ 
					boolean stop = false;
					if(!stop && engine.length>=2){
						stop = engine[1].act((RollBall) bb, slopesub180);
					}
					if(!stop){
						stop = engine[0].act((RollBall) bb, slopesub180);
					}
					if(!stop){
						ballMoveSpeedUpdate(bb, delta);
						// Example: speed 10 with delta 1/30 gives tframe 2, so the ball moves 20
						// px.
						float tframe = 60 * delta;
						bb.setX(bb.getX() + MathUtils.cosDeg(slopesub180) * bb.shootMvSpeed * tframe);
						bb.setY(bb.getY() + MathUtils.sinDeg(slopesub180) * bb.shootMvSpeed * tframe);
					}else{
						it.remove();
					}
				}else if(bb instanceof BoomBall || bb instanceof LaserBall){
					boolean stop = false;
					if(!stop && engine.length>=2){
						stop = engine[1].actEffect(bb);
					}
					if(!stop){
						stop = engine[0].actEffect(bb);
					}
					if(!stop){
						ballMoveSpeedUpdate(bb, delta);
						float tframe = 60 * delta;
						bb.setX(bb.getX() + MathUtils.cosDeg(slopesub180) * bb.shootMvSpeed * tframe);
						bb.setY(bb.getY() + MathUtils.sinDeg(slopesub180) * bb.shootMvSpeed * tframe);
					}else{
						it.remove();
					}
				}
			}			
		}
	}

	public void updateBallRollIn() {
		for(int i = 0; i < engine.length; i++){
			engine[i].ballRollIn();
		}		
	}
	
	public void updateBgSize() {
		// The background fills the whole layer and is centered on it.
		bg.setSize(layerGame.getWidth(), layerGame.getHeight());
		U.centerBy(bg, layerGame);
	}
	
	public void useItemBomb(float x, float y) {
		// Turns the shooter's current ball into a BOOM ball at the given point.
		shooter.changeCurrBallType(x, y, RollBallBuffType.BOOM, true);
	}
	
	public void useItemMeteorolite(){
		// Blocks shooting until the ninth impact in addOneMeteoroliteActor releases it.
		layerGame.helperFlow().shootWaitProp(true);
		// The grid is built only once, giving 3x3 targets at x 320/640/960 and y 180/360/540. With
		// j as the outer loop, meteoritePoints[0..2] all share x = 320.
		if(meteoritePoints.size == 0){
			for(int j = 1; j <= 3; j++){    
				for(int i = 1; i <= 3; i++){
					meteoritePoints.add(new Vector2(320 * j, 180 * i));
				}
			}
		}
		meteoriteHits = 0;
		isItemPropWorking = true;
		// The hardcoded indexes 0..8 must match the nine grid points, or meteoriteHits never
		// reaches meteoritePoints.size. Each point has its own entry delay, so the impacts are
		// staggered.
		addOneMeteoroliteActor(meteoritePoints.get(0).x, meteoritePoints.get(0).y, 0.1f);
		addOneMeteoroliteActor(meteoritePoints.get(1).x, meteoritePoints.get(1).y, 1.2f);
		addOneMeteoroliteActor(meteoritePoints.get(2).x, meteoritePoints.get(2).y, 0.6f);
		addOneMeteoroliteActor(meteoritePoints.get(3).x, meteoritePoints.get(3).y, 0.3f);
		addOneMeteoroliteActor(meteoritePoints.get(4).x, meteoritePoints.get(4).y, 1.0f);
		addOneMeteoroliteActor(meteoritePoints.get(5).x, meteoritePoints.get(5).y, 0.5f);
		addOneMeteoroliteActor(meteoritePoints.get(6).x, meteoritePoints.get(6).y, 1.4f);
		addOneMeteoroliteActor(meteoritePoints.get(7).x, meteoritePoints.get(7).y, 0.9f);
		addOneMeteoroliteActor(meteoritePoints.get(8).x, meteoritePoints.get(8).y, 0.4f);
	}
	
	public void useItemThunder(){
		// Blocks shooting until propThunderEffectEnd releases it.
		layerGame.helperFlow().shootWaitProp(true);
		for(Engine e : engine){
			e.usePropThunder();
		}
	}
	//Public methods end---------------------------------------------------------------------------
	
	
	public void addUIActor(Actor worldActor, float x, float y, int align){
		// Converts a gameG point to its parent's coordinates, then adds the actor to the UI group
		// there. This overwrites the shared UU.tmpPos.
		Vector2 v = UU.tmpPos;
		v.set(x, y);
		gameG.localToParentCoordinates(v);
		layerGame.getUiG().addActor(worldActor);
		worldActor.setPosition(v.x, v.y, align);		
	}

	
}
