/*
 * Turret that holds the current ball and a queued next ball, aims by rotating toward touches, and
 * swaps in laser or bomb special balls. init fills the queue, next first, and enables shooting.
 * removeGetCurrBall hands out the current ball, and nextShoot promotes next to current and draws a
 * fresh RollBall. Skin 0 draws a static image; other skins use a Spine skeleton whose ball_shoot
 * and ball_next bones place the balls, with the next ball re-placed every frame. Aiming depends on
 * centerX and centerY, which only setBounds fills.
 */
package com.badlogic.gdx.game.shooter;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.helpers.gamehelpers.GameElementHelper;
import com.badlogic.gdx.game.shooterskin.ShooterSkinM;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.Bone;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

public class ShooterGroup extends Group {
	
	/**
	 * The artwork faces 90 degrees off the aiming angle, so the image and the skeleton root are
	 * turned by this amount.
	 */
	private final static float ROTATE_OFF = 90; 
	
	/**
	 * Only the skeleton branch fills shooterSK and the two bones. Later methods tell the skins
	 * apart by whether shooterBasePic is null.
	 */
	public  ShooterGroup(GameElementHelper par) {
		helper = par;
		setSize(192, 192);
		setOrigin(Align.center);
		skinId = ShooterSkinM.getSkinCurrId();
		if(skinId == 0) {
			shooterBasePic = RM.image("images/game/ingame/nei-paotai.png");
			shooterBasePic.setOrigin(Align.center);
			addActor(shooterBasePic);
			U.centerBy(shooterBasePic, this);
			shooterBasePic.setRotation(ROTATE_OFF); 
			shooterActor = shooterBasePic;
		}else{
			shooterSK = RM.loadSpine(ShooterSkinM.skJsonPath(skinId));
			addActor(shooterSK);
			U.centerBy(shooterSK, this);
			shooterSK.setScaleEffectRootBone(true);
			// Skin 7 is turned the opposite way, to -90, which is why several ball offsets below
			// special-case it.
			shooterSK.getSkeleton().getRootBone().setRotation( 
					skinId == 7 ? -90 : ROTATE_OFF);  
			
			skBoneCurrBall = shooterSK.getSkeleton().findBone("ball_shoot");
		
			skBoneNextBall = shooterSK.getSkeleton().findBone("ball_next");
			shooterActor = shooterSK;
		}
	}
	
	/**
	 * Exposes gameData for ball colours and maps game positions to the UI layer.
	 */
	final GameElementHelper helper;
	private Image shooterBasePic;
	private Actor shooterActor;
	private BaseBall currBall, nextBall;
	private SkeletonActorExtend shooterSK;
	private Bone skBoneCurrBall, skBoneNextBall;
	private final int skinId;
	/** center */
	private float centerX = 0, centerY = 0; 
	
	/**
	 * Stays false until init, and is cleared while a special ball flies in.
	 */
	private boolean canShoot = false;
	
	/**
	 * A RollBall that still has pending actions, such as its pop-in, blocks shooting even when the
	 * flag is set.
	 */
	public boolean canShoot() {
		if(currBall instanceof RollBall 
				&& currBall.hasActions()) {
			return false;
		}
		return canShoot;
	}
	
	/**
	 * Tools are blocked while a laser or bomb ball is loaded.
	 */
	public boolean canUseTools() {
		return !(currBall instanceof BoomBall)
				&& !(currBall instanceof LaserBall) ;
	}

	/**
	 * Flies a copy of the special ball from the given UI position to the current ball's position in stage,
	 * then shows the current ball and allows shooting again.
	 */
	private void animeGetSpciaBall(Actor boomBall, float fromX, float fromY, Vector2 toPos) { 
		boomBall.setScale(1);
		boomBall.setRotation(getRotation());
		U.disTouch(boomBall); 
		helper.addUIActor(boomBall,  
				fromX , fromY,  Align.center);
		Vector2 tarPos = helper.gamePos2UIpos(toPos.x, toPos.y);
		boomBall.addAction(Actions.sequence( 
				Actions.scaleTo(1.5f ,1.5f , 0.15f), 
				Actions.parallel(Actions.moveToAligned( tarPos.x, tarPos.y ,  
						Align.center,0.2f, Interpolation.pow3), 
						Actions.scaleTo(1 , 1 , 0.3f) 
				),
				Actions.run(()->{ currBall.setVisible(true); canShoot = true; }),
				Actions.removeActor()
				));
	} 
	
	/**
	 * With animation true, a new ball is created and attached here. With false, nextBall is
	 * promoted; it is already a child, so it is not added again.
	 */
	private void addCurrBall(boolean animation) {
		if(animation) {
			currBall = getBall();
		}else{
			currBall = nextBall;
		}
		
		resetCurrBallPos();

		// Pops from scale 0 to a 1.2 by 0.8 squash and then to 1, over 0.15 seconds.
		currBall.setScale(0);
		currBall.addAction(Actions.sequence(
					Actions.scaleTo(1.2f, 0.8f, 0.1f),
					Actions.scaleTo(1, 1, 0.05f)
				));
		
		// Recoil along x of +30, -30, -10, +10, which nets zero, so the ball settles where
		// resetCurrBallPos put it.
		currBall.addAction(Actions.sequence(
				Actions.moveBy(30, 0, 0.05f),
				Actions.moveBy(-30, 0, 0.1f),
				Actions.moveBy(-10, 0, 0.014f),				
				Actions.moveBy(10, 0, 0.08f)				
				));
		if(animation){
			addActor(currBall);
		}
		// Skin 7 draws the ball above the turret; every other skin puts it at index 0, behind the
		// turret.
		if(skinId != 7){
			currBall.setZIndex(0);
		}else{
			currBall.toFront();
		} 
	}

	private float getAngle(float dstX, float dstY) { 
		// The ball sits on the group's left side, so adding 180 turns that side toward the touch:
		// a touch directly right of centre gives 180.
		// centerX/centerY are only refreshed in setBounds.
		return MathUtils.atan2(dstY - centerY, dstX- centerX) *  MathUtils.radiansToDegrees + 180;
	}

	private BaseBall getBall() {  
		// Picks an entry from the remaining colours with RandomUtil.randInt(size). An empty list
		// first triggers updateShootBallColors.
		final Array<Integer> remainingColors = helper.gameData.ingameBallData.getRemainingColors();  
		if(remainingColors.size < 1){ 
			helper.gameData.ingameBallData.updateShootBallColors();
		} 
		return  new RollBall(remainingColors.get(RandomUtil.randInt(remainingColors.size)));  
	}
	
	/**
	 * Order matters: the old next ball must become current before getBall replaces nextBall.
	 */
	private void nextShoot() { 
		addCurrBall(false);
		nextBall = getBall();
		// Inserting before shooterActor draws the next ball beneath the turret.
		addActorBefore(shooterActor, nextBall);
		resetNextBallPos();
	} 

	@Override
	public void act(float delta) { 
		super.act(delta);

		// Only skeleton skins move their bones, so only they need the next ball re-placed every
		// frame.
		if (shooterSK != null) {
			updateBallPos();
		}
	}
	
	public void changeCurrBallType(float fromX, float fromY, RollBallBuffType type, boolean isProp) {
		// These four buff types, and any current ball that is not a RollBall, leave the shooter
		// unchanged. A special ball is therefore never replaced by another one.
		if (type == RollBallBuffType.NOMARL || type == RollBallBuffType.STOP
				|| type == RollBallBuffType.SLOWLYSPEED || type == RollBallBuffType.BACK)
			return;

		if (!(currBall instanceof RollBall))
			return;

		// Stays false until animeGetSpciaBall's landing callback shows currBall and re-enables
		// shooting.
		canShoot = false;
		currBall.remove();
		if (type == RollBallBuffType.LASER) {
			if (isProp) {
				helper.gameData.ingameData.setWaitProp(true);
			} 
			currBall = new LaserBall();
			currBall.setProp(isProp);
			currBall.setVisible(false);
			// Two instances: currBall waits hidden in the shooter while a second copy flies from
			// (fromX, fromY) to currBall's position.
			currBall.setPosition(skinId == 7 ? 0 :-25, (getHeight() - currBall.getHeight()) / 2);
			
			Vector2 pos = getCurrBallPosInStage(currBall);
			animeGetSpciaBall(new LaserBall(),  fromX, fromY, pos);
		}
		if (type == RollBallBuffType.BOOM || type == RollBallBuffType.BOOM_COMBO) {
			if (isProp) {
				helper.gameData.ingameData.setWaitProp(true);
			}
			BoomBall ball;
			if(type == RollBallBuffType.BOOM_COMBO){
				currBall = new ComboBoomBall(); 
				ball = new ComboBoomBall(); 
			}else {
				currBall = new PropBoomBall(); 
				ball = new PropBoomBall(); 
			}
			currBall.setProp(isProp);
			currBall.setVisible(false);
			// Bombs sit at x = -20 rather than the laser's -25; skin 7 uses 0 for both.
			currBall.setPosition(skinId == 7 ? 0 : -20, (getHeight() - currBall.getHeight()) / 2);
			
			Vector2 pos = getCurrBallPosInStage(currBall);
			// Only the flying copy switches to its shot look. For PropBoomBall this is track 2;
			// for ComboBoomBall it does nothing.
			ball.changeShowTypeShooted();
			animeGetSpciaBall(ball,  fromX, fromY, pos);
		}
		// Attached while still hidden, so the ball appears only when the flying copy lands.
		addActor(currBall);
	}

	public void rotation(float touchX, float touchY) {
		setRotation(getAngle(touchX, touchY));
	}
	
	/**
	 * Overrides without calling super so the centre is cached in parent coordinates for getAngle.
	 * Until this runs, aiming measures from (0, 0).
	 */
	@Override
	public void setBounds(float x, float y, float width, float height) {
		setX(x);
		setY(y);
		setWidth(width);
		setHeight(height);
		centerX = x +  width / 2;
		centerY = y + height / 2;
	}

	/**
	 * Static skins recoil 20 units along shooterRotate and then return. A rotation of 0 moves by
	 * (20, 0), and 90 moves by (0, 20), over 0.05 seconds out and 0.15 seconds back, with a squash
	 * of the image. Skeleton skins play track 1 once instead.
	 */
	public void playShootAnimation(float shooterRotate) {  
		if(shooterBasePic != null) {
			float off = 20;
			float offX = off * MathUtils.cosDeg(shooterRotate);
			float offY = off * MathUtils.sinDeg(shooterRotate);
			addAction(Actions.sequence(Actions.moveBy(offX, offY, 0.05f , Interpolation.pow3In), 
					Actions.moveBy( - offX,  - offY, 0.15f ,Interpolation.pow3Out)));
			shooterBasePic.addAction(
					Actions.sequence(Actions.scaleTo(1.1f, 0.9f , 0.05f , Interpolation.pow3In) ,
							Actions.scaleTo(1 , 1 , 0.15f,Interpolation.pow3Out)
							));
		}else{
			shooterSK.playAnimation(1, false);
		}
		
	}

	public Vector2 getCurrBallPos(Group stage, float offsetX, float offsetY) {

		// Reuses the shared UU.tmpPos, so the returned vector is overwritten by the next user of
		// that buffer. Callers should copy it before holding on to it.
		Vector2 temp = UU.tmpPos;
		temp.set(offsetX + 30, getHeight()/2 + offsetY);
		return localToAscendantCoordinates(stage, temp);
	}
	
	public Vector2 getCurrBallPosInStage() {
		// Maps the group's left-edge midpoint to root coordinates, in a new vector.
		Vector2 temp = new Vector2(0, getHeight()/2);
		localToAscendantCoordinates(getStage().getRoot(), temp);
		return temp;
	}
	
	/**
	 * Rotates the actor's centre about the group origin by the group rotation and adds the group
	 * position, giving parent coordinates; scale is not applied. Example: 192x192 group, origin
	 * (96, 96), ball centre (5, 96), rotation 180. The relative point (-91, 0) becomes (91, 0),
	 * and the result is (getX() + 187, getY() + 96).
	 */
	public Vector2 getCurrBallPosInStage(Actor currBall) {
	    float rotation = getRotation();
	    float cos = MathUtils.cosDeg(rotation);
	    float sin = MathUtils.sinDeg(rotation);

	    // 1. 计算input相对于ShooterGroup中心的偏移量
	    float relativeX = (currBall.getX() + currBall.getWidth()/2) - getOriginX();
	    float relativeY = (currBall.getY() + currBall.getHeight()/2) - getOriginY();

	    // 2. 应用2D旋转变换（绕原点旋转）
	    float transformedX = relativeX * cos - relativeY * sin; 
	    float transformedY = relativeX * sin + relativeY * cos;
	    
	    // 3. 转换到舞台坐标系（相对于父Group）
	    float stageX = getX() + (transformedX + getOriginX()); 
	    float stageY = getY() + (transformedY + getOriginY());

	    return new Vector2(stageX, stageY);
	}

	/**
	 * A ball whose colour no longer remains in play is swapped for a freshly drawn one; special
	 * balls are left alone. The current ball gets the full pop-in again.
	 */
	public void shootBallColorCheck() { 
		final Array<Integer> remainingColors = helper.gameData.ingameBallData.getRemainingColors();  
		if(currBall instanceof RollBall  ) {
			if(!remainingColors.contains(((RollBall) currBall).getBallType(), true)) {
				removeActor(currBall);
				addCurrBall(true);
			}
		} 
		if(nextBall instanceof RollBall  ) {
			if(!remainingColors.contains(((RollBall) nextBall).getBallType(), true)) {
				removeActor(nextBall);
				nextBall = getBall();
				addActorBefore(shooterActor, nextBall);
				resetNextBallPos();
			} 
		} 
	}

	/**
	 * Must run before shooting or aiming logic reads currBall. The next ball is made first so the
	 * current one can sit in front of it.
	 */
	public void init() { 
		nextBall = getBall();
		addActorBefore(shooterActor, nextBall);
		resetNextBallPos();
		addCurrBall(true); 
		canShoot = true;
	}

	/**
	 * Swaps colours rather than actors, so both balls keep their positions. The nextBall cast
	 * holds because only getBall, which returns a RollBall, assigns it.
	 */
	public void exchangeBall() {
		if(!(currBall instanceof RollBall)) 
			return ; 
		int tmp = ((RollBall) nextBall).getBallType();
     	((RollBall) nextBall).setBallColor(((RollBall) currBall).getBallType());
		((RollBall) currBall).setBallColor(tmp);
		// Only the current ball replays a pop-in, from 0 to 1 over 0.3 seconds.
		currBall.setScale(0);
		currBall.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f)));
		
		GameRES.Sound.playShooterChangeBallSE();
	}

	/**
	 * Skeleton skins scale the ball so its height equals the skin's ballSize times 1.55. For
	 * example, with ballSize 40 the target is 62, so a 60-high ball gets a scale of about 1.033.
	 * The ball is then centred on the ball_next bone.
	 */
	public void resetNextBallPos() {
		if(shooterBasePic != null) {
			U.centerBy(nextBall, this);
		}else {
			float ballSize = ShooterSkinM.getSkinConfig(skinId).ballSize * 1.55f;
			nextBall.setScale(ballSize / nextBall.getHeight());
			if(skinId != 7) {
				nextBall.toFront();
			}
			nextBall.setPosition(skBoneNextBall.getWorldX(), 
					skBoneNextBall.getWorldY(), Align.center);
		} 
	}
 
	/**
	 * The static skin uses x = -20 and centres vertically, giving (192 - 60) / 2 = 66. Skeleton
	 * skins centre the ball on the ball_shoot bone's x, minus 20 for skin 7, at the group's mid
	 * height.
	 */
	public void resetCurrBallPos() {
		if(shooterBasePic != null) {
			currBall.setPosition(-20, (getHeight() - currBall.getHeight()) / 2);
		}else {
			currBall.setPosition(skBoneCurrBall.getWorldX()
					+ (skinId == 7 ? -20 : 0), getHeight()/2 , Align.center);
		}
	}
	
	public void updateBallPos() { 
		// The null check covers frames before init has created the queue.
		if(nextBall != null) {
			nextBall.setPosition(skBoneNextBall.getWorldX(), 
					skBoneNextBall.getWorldY(), Align.center); 
		} 
	}

	public void showInitAnimation() { 
		// The static image is hidden while a one-shot intro skeleton plays in its place. The
		// callback, fired after the animation's duration, removes the skeleton and shows the image
		// again.
		if(shooterBasePic != null) {
			shooterBasePic.setVisible(false);
			SkeletonActorExtend showSk = RM.loadSpine("images/game/ingame/shooter/nei-paotai-chu.json");
			addActor(showSk);
			U.centerTo(showSk, shooterBasePic);
			showSk.moveBy(10, 0);
			showSk.playAnimation(0, false);
			showSk.addAction(Actions.delay(showSk.getCurrentAnimationDelay(0), 
					new CallAction() { 
						@Override
						public void call() {
							showSk.remove();
							shooterBasePic.setVisible(true);
						}
					}));
			// Matches ROTATE_OFF, so the intro faces the same way as the static image.
			showSk.getSkeleton().getRootBone().setRotation(90); 
		}else{
			shooterSK.playAnimation(0, false);
		}
		
		GameRES.Sound.playShooterShowSE();
	}
	
	/**
	 * The shot ball is not detached here; the caller takes it over after the queue has advanced.
	 */
	public BaseBall removeGetCurrBall() {
		BaseBall shotBall = currBall;
		nextShoot();
		return shotBall;
	}

	public BaseBall getCurrentBall() {
		return currBall;
	}

	public BaseBall getNextBall() { 
		return nextBall;
	}

	public void clearBallActor() {
		removeActor(currBall);
		removeActor(nextBall);
	}

	public boolean isCurrPropBall() { 
		// Returns false before init has loaded any ball.
		return currBall != null ? currBall.isProp() : false;
	} 
	
}
