/*
 * Picks and prepares the tutorial step for the current level. checkInitStepGuide runs only for
 * main levels and looks for a GuideInfos entry whose guideLevelId equals the level id. When one is
 * found it stores the entry, and guideStepInit builds the matching GuideStepBase and initialises
 * it against the game layer. isNeedEnterGuideStep reports whether both the entry and the step were
 * set. startGuide may only be called after that check returns true, because guideStep stays null
 * otherwise.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.data.guide.GuideInfos;
import com.badlogic.gdx.data.guide.GuideStepBase;
import com.badlogic.gdx.data.guide.GuideStepBird;
import com.badlogic.gdx.data.guide.GuideStepBirdEgg;
import com.badlogic.gdx.data.guide.GuideStepBubble;
import com.badlogic.gdx.data.guide.GuideStepCage;
import com.badlogic.gdx.data.guide.GuideStepChomper;
import com.badlogic.gdx.data.guide.GuideStepClosed;
import com.badlogic.gdx.data.guide.GuideStepColorChange;
import com.badlogic.gdx.data.guide.GuideStepCover;
import com.badlogic.gdx.data.guide.GuideStepFirstShoot;
import com.badlogic.gdx.data.guide.GuideStepFlower;
import com.badlogic.gdx.data.guide.GuideStepGem;
import com.badlogic.gdx.data.guide.GuideStepIce;
import com.badlogic.gdx.data.guide.GuideStepMagic;
import com.badlogic.gdx.data.guide.GuideStepOre;
import com.badlogic.gdx.data.guide.GuideStepShell;
import com.badlogic.gdx.data.guide.GuideStepSkeleton;
import com.badlogic.gdx.data.guide.GuideStepSnow;
import com.badlogic.gdx.data.guide.GuideStepStone;
import com.badlogic.gdx.data.guide.GuideStepTricolor;
import com.badlogic.gdx.data.guide.GuideStepWood;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.utils.LLU;

public class GameGuideHelper extends BaseGameHelper {

	public GameGuideHelper(LayerGame layerGame, GameData gameData) {
		super(layerGame, gameData);
	}

	/**
	 * Set only by checkInitStepGuide. guideStepInit sets it back to null when the entry has no
	 * step class.
	 */
	private GuideInfos guideInfo;//指定关卡
	private GuideStepBase guideStep;


	/**
	 * Maps guideInfo to a new step instance. In the default case guideStep is left untouched,
	 * which is null on the first call, and guideInfo is cleared, so isNeedEnterGuideStep then
	 * returns false.
	 */
	private void guideStepInit(){
		switch (guideInfo){
			case AppendCage:
				guideStep=new GuideStepCage();
				break;
			case AppendIce:
				guideStep=new GuideStepIce();
				break;
			case BallBird:
				guideStep=new GuideStepBird();
				break;
			case BallSKeleton:
				guideStep=new GuideStepSkeleton();
				break;
			case BallMagic:
				guideStep=new GuideStepMagic();
				break;
			case BallOwl:
				guideStep=new GuideStepStone();
				break;
			case FirstShoot:
				guideStep=new GuideStepFirstShoot();
				break;
			case BallColorChange:
				guideStep=new GuideStepColorChange();
				break;
			case BallShell:
				guideStep=new GuideStepShell();
				break;
			case BallClosed:
				guideStep=new GuideStepClosed();
				break;
			case BallSnow:
				guideStep=new GuideStepSnow();
				break;
			case BallBubble:
				guideStep=new GuideStepBubble();
				break;
			case Cover:
				guideStep=new GuideStepCover();
				break;
			case BallOre:
				guideStep=new GuideStepOre();
				break;
			case Flower:
				guideStep=new GuideStepFlower();
				break;
			case Gem:
				guideStep=new GuideStepGem();
				break;
			case BirdEgg:
				guideStep=new GuideStepBirdEgg();
				break;
			case Wood:
				guideStep=new GuideStepWood();
				break;
			case Chomper:
				guideStep=new GuideStepChomper();
				break;
			case TriColor:
				guideStep=new GuideStepTricolor();
				break;
			default:
				guideInfo=null;
				break;

		}
		// initGuide runs only when one of the listed cases built a step.
		if(null!=guideStep){
			guideStep.initGuide(layerGame);
		}
	}

	public void checkInitStepGuide() {
		// Levels that are not main levels never get a guide, so guideInfo stays null and
		// isNeedEnterGuideStep returns false.
		if(!gameData.levelConfig.isMainLevel())return;
		// Scans in enum order. The first constant whose level id matches wins, and any later one
		// with the same id is ignored because of the return.
		for (GuideInfos info : GuideInfos.values()) {
			if (info.guideLevelId == gameData.levelConfig.levelId) {
				guideInfo = info;
                guideStepInit();
				LLU.v(this, "当前关卡存在引导:",guideInfo);
				return;
			}
		}
	}
	public boolean isNeedEnterGuideStep(){
		return null!=guideInfo&&null!=guideStep;
	}
	/**
	 * Precondition: isNeedEnterGuideStep() is true. Otherwise guideStep is null and this call
	 * throws a NullPointerException.
	 */
	public void startGuide(){
		guideStep.startGuide();
	}

}
