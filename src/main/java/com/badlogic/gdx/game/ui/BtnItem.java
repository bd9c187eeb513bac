/*
 * Builds a power-up button for one TypeItem inside a GameDataBox. A click spends, in this order, a
 * pending free use, then one owned item; with neither, it opens the shop. Spending calls useItem,
 * which triggers the matching static effect and reports the use to level stats and analytics. A
 * 0.1 loop action keeps the count badge and touchability in step with the item count and game
 * state. A per-frame action pulses the button's scale for use hints.
 */
package com.badlogic.gdx.game.ui;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/** 道具按钮
 */
public class BtnItem extends Btn {

	// 标记,关联GameDataBox
	public final TypeItem itemType;
	/**
	 * Back reference told through usedItem only about uses paid for by an ad.
	 */
	public final GameDataBox dataBox;

	// 子项
	Image countBox,
		adsSign,
		noadsSign,
		signAdd;

	/**
	 * Set by setFreeUseOnce and cleared by the first click, which then uses the item without
	 * lowering its count.
	 */
	boolean isFreeUseOnce;
	private boolean isAdShowing;
	Group signGroupAds, signGroupItemCount;
	FixLabel lbCount, lbFree;

	public BtnItem(GameDataBox dataBox, TypeItem itemType) {
		super(itemType.getIcon());

		this.itemType = itemType;
		this.dataBox = dataBox;

		initSignGroupAds();
		initSignGroupItemCount();
		
		UU.distouchChilds(this);
		
		initClick();
		
		// Never added to the stage: their forever actions swing scale 1 to 1.2 and back over 2
		// seconds, but only advance when updateBtnUseHint calls act on them, and the button copies
		// their scale.
		hintScaleActor = new Actor();
		hintScaleActor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 1), Actions.scaleTo(1f, 1f, 1))));
		hintFreeActor = new Actor();
		hintFreeActor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 1), Actions.scaleTo(1f, 1f, 1))));
		
		addAction(new TimeLoopAction(0.1f) {
			
			@Override
			public void loopCall() {
				
				updateBtnValid();
			}
		});
		
		// Returning false means the action never finishes, so the hint update runs on every act.
		addAction(new Action() {
			
			@Override
			public boolean act(float delta) {
				
				updateBtnUseHint(delta);
				return false;
			}
		});
	}

	private void initClick() {
		clickCall = (actor) -> {
			// A free use removes its "free" label and leaves the owned count untouched; only the
			// second branch lowers the count.
			if (isFreeUseOnce) {
				isFreeUseOnce = false;
				lbFree.remove();

				useItem(false);
			}else if(itemType.getCount() > 0) {
				itemType.decrease(1);

				useItem(false);
			}else {
				GameM.ui().showShop(itemType);

			}
		};
	}

	/**
	 * Both corner signs share the bottom-right spot with the no-ads one hidden, and updateBtnValid
	 * keeps this whole group hidden in both of its branches.
	 */
	private void initSignGroupAds() {
		
		addActor(signGroupAds = U.groupUntransform());

		adsSign = RM.image("images/ui/game/skill/skill-jiaobiao.png");
		signGroupAds.addActor(adsSign);
		adsSign.setPosition(getWidth() -2,  2, Align.bottomRight);

		noadsSign = RM.image("images/ui/game/skill/skill-jiaobaio2.png");
		signGroupAds.addActor(noadsSign);
		noadsSign.setPosition(getWidth() - 2, 2, Align.bottomRight);

		noadsSign.setVisible(false);
	}

	/**
	 * The badge is centered 10 in from the right and bottom edges; the count label and the plus
	 * sign are centered on it, and the sign is fitted to the badge size.
	 */
	private void initSignGroupItemCount() {

		addActor(signGroupItemCount = U.groupUntransform());

		countBox = RM.image("images/ui/game/skill/nei-jinengshuliang-di.png");
		signGroupItemCount.addActor(countBox);
		countBox.setPosition(getWidth() - 10, 10, Align.center);

		lbCount = UIU.lbBorder(itemType.getCount());
		lbCount.resetSizeFill(34f, 26f);
		signGroupItemCount.addActor(lbCount);
		U.centerTo(lbCount, countBox);


		signAdd = RM.image("images/ui/game/start/buy/ks-daojugoumai.png");
		UU.resizeByWidthOrHeight(signAdd, countBox.getWidth(), countBox.getHeight());
		signGroupItemCount.addActor(signAdd);
		U.centerTo(signAdd, countBox);

	}

	/**
	 * Badges are set first so they stay current even while disabled; touch is then turned off if
	 * shooting is not allowed, the shooter refuses tools, or the game is over, and turned on only
	 * when all three checks pass.
	 */
	private void updateBtnValid() {

		if (isFreeUseOnce) {
			signGroupAds.setVisible(false);
			signGroupItemCount.setVisible(false);
		}else {
			
			signGroupAds.setVisible(false);
			signGroupItemCount.setVisible(true);
			
			if(itemType.getCount() > 0) {
				lbCount.setVisible(true);
				signAdd.setVisible(false);

				lbCount.setText(itemType.getCount());
			}else {
				lbCount.setVisible(false);
				signAdd.setVisible(true);
			}
		}
		
		if (!GameM.gameData().ingameData.isCanShoot()) {
			U.disTouch(this);
			return;
		}
		
		// 发射器不能使用道具时禁用道具
		if (!GameM.element().shooter().canUseTools()) {
			U.disTouch(this);
			return;
		}
		
		// 游戏结束后禁用道具
		if (GameM.gameData().ingameData.isGameOver()) {
			U.disTouch(this);
			return;
		}
		
		U.enTouch(this);
	}

	/**
	 * x and y are in the game group's local coordinates, as useItem computes them.
	 */
	public static void useBomb(float x, float y) {
		GameRES.Sound.playUseGP2();

		GameM.element().useItemBomb(x, y);
	}

	public static void useMeteorolite() {
		GameRES.Sound.playUseGP3();

		GameM.element().useItemMeteorolite();
	}

	public static void useThunder() {
		GameRES.Sound.playUseGP1();

		GameM.element().useItemThunder();
	}

	@SuppressWarnings("unused")
	private void watchAdUse() {
		if (!ADU.isHasADs()) {
			updateBtnValid();
			return;
		}

		if (isAdShowing) {
			return;
		}
		isAdShowing = true;

		ADU.showADs("UseProp_" + itemType.getUploadKey(), new CallBackObj<Boolean>() {
			
			@Override
			public void call(Boolean watched) {
				if (watched) {
					useItem(true);
				}

				isAdShowing = false;
			}
		});
	}

	/**
	 * Center origin makes the hint pulse scale around the middle; the label is right-aligned 5
	 * past the right edge, and updateBtnValid runs at once to hide both badge groups.
	 */
	public void setFreeUseOnce() {
		isFreeUseOnce = true;

		lbFree = FontM.lbUIBold(S.free, Color.WHITE, 50f, 26f);
		lbFree.setBorder(1, UU.color(80, 66, 39));
		addActor(lbFree);
		lbFree.setPosition(getWidth()+5, 0,  Align.bottomRight);
		U.disTouch(lbFree);


		setOrigin(Align.center);

		updateBtnValid();
	}
	
	boolean hintFree = false;
	Actor hintScaleActor, hintFreeActor;
	/**
	 * An invisible or untouchable button drops to scale 1 without a transform. hintPower is
	 * truncated to an int, so 0.9 gives no hint. Acting the timer hintPower times per frame speeds
	 * the pulse: with power 3, the 2 second cycle takes about 0.67 s.
	 */
	protected void updateBtnUseHint(float delta) {
		if (!isVisible() || isTouchable()==false) {
			setTransform(false);
			setScale(1);
			return;
		}
		
		int hintPower = (int) GameM.gameData().hintUseItemPower();
		boolean needHintTransform = false;
		
		if (hintPower> 0) {
			needHintTransform = true;
		}
		
		if (hintPower>0) {
			if (hintFree) {
				setTransform(false);
				hintFree = false;
				
				// Switching from the free pulse to the power pulse copies the free timer's current
				// scale into the power timer.
				hintScaleActor.setScale(hintFreeActor.getScaleX());
			}
			
			setTransform(true);
			for (int i=0; i< hintPower; i++) {
				hintScaleActor.act(delta);
			}
			
			setScale(hintScaleActor.getScaleX());
			
		}else if (isTransform()) {
			setTransform(false);
			setScale(1);
		}
		
		// The free-use pulse runs at normal speed and only when no power hint applies.
		if (!needHintTransform && isFreeUseOnce) {
			hintFree = true;
			
			setTransform(true);
			hintFreeActor.act(delta);
			setScale(hintFreeActor.getScaleX());
		}
	}

	protected void useItem(boolean isByAd) {
		switch (itemType) {
			case GP1_Thunder: {
				useThunder();
			} break;

			case GP2_Bomb: {
				// The bomb lands under the button: its center goes to stage coordinates and then
				// into the game group's local space.
				Vector2 tmpPos = UU.tmpPos.set(getWidth()/2f, getHeight()/2f);
				
				localToStageCoordinates(tmpPos);
				GameM.layerGame().getGameG().stageToLocalCoordinates(tmpPos);

				useBomb(tmpPos.x, tmpPos.y);
			} break;

			case GP3_Meteorolite: {
				useMeteorolite();
			} break;

			default:
				break;
		}
		
		int typeId = itemType.getTypeId();
		ConfigLevel cl = GameM.gameData().levelConfig;
		
		GameM.gameData().ststLevelData.useTools(typeId, 1);

		ThinkingdataHelper.useItem(typeId,cl.getUploadLevelID(), cl.getUploadRoadID(), cl.getUploadActiveID(), isByAd);
		MainGame.instance.use(itemType.getUploadKey(), 1, 0.0);
		
		MainGame.instance.onPassLevel("usetools"+itemType.getUploadKey());
		
		// The ad flag reaches dataBox only here; the stats and analytics above are sent for every
		// use.
		if (isByAd) {
			dataBox.usedItem(this);
		}
		
		updateBtnValid();
	}
}
