/*
 * Gives each game sound a named static method that passes one fixed path under sound/se to SM.se,
 * or to SM.seLoop and SM.seStop for the rolling sound. It also holds one shared callback for
 * particle actors. Callers only ever name a method, so moving an asset means editing one string
 * here. A path may be shared by several methods, so editing one string can change several sounds
 * at once.
 */
package com.badlogic.gdx.game.helpers;

import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.mgr.SM;

public class GameRES {

	public static class Sound {
		/**
		 * Indexed by combo level minus two: level 2 picks the first entry and level 5 the last.
		 */
		private static final String[] COMBO_LVs = {
				"sound/se/good.mp3",
				"sound/se/great.mp3",
				"sound/se/amazing.mp3",
				"sound/se/unbelievable.mp3"};

		/**
		 * Uses seLoop, so the sound goes on until stopBallRolling passes the exact same path to
		 * seStop.
		 */
		public static void startBallRolling() {
			SM.seLoop("sound/se/rolling.mp3");
		}

		public static void stopBallRolling() {
			SM.seStop("sound/se/rolling.mp3");
		}

		public static void playBirdWingsFlySE() {
			SM.se("sound/se/niao-chibangdong.mp3");
		}

		public static void playBirdSE() {
			SM.se("sound/se/niao-gethelp.mp3");
		}

		public static void playTitleOpenSE() {
			SM.se( "sound/se/yezi-kaimen.mp3");
		}

		public static void playShooterShowSE() {
			SM.se( "sound/se/paotai-chulai.mp3");
		}

		public static void playGamePassSE() {
			SM.se( "sound/se/gamepass.mp3");
		}

		public static void playGameLoseSE() {
			SM.se( "sound/se/gameover.mp3");
		}

		public static void playLifeGetOwlEat() {
			SM.se( "sound/se/maotouying-chi.mp3");
		}

		public static void playShooterChangePosition() {
			SM.se( "sound/se/shuangpaotai-zhuanhuan.mp3");
		}

		public static void playShooterChangeBallSE() {
			SM.se( "sound/se/change.mp3");
		}

		public static void playThornSE() {
			SM.se( "sound/se/ciqiu-posui.mp3");
		}

		public static void playThornHited() {
			SM.se( "sound/se/ciqiu-beigongji.mp3");
		}

		public static void playReviveShowSE() {
			SM.se( "sound/se/fuhuo-jiemiantanchu.mp3");
		}

		public static void playRevivingSE() {
			SM.se( "sound/se/fuhuo-dianjihou.mp3");
		}

		public static void playRoadBuffSlow() {
			SM.se( "sound/se/slow.mp3");
		}

		public static void playRoadBuffStop() {
			SM.se( "sound/se/stoneclose.mp3");
		}

		public static void playRoadBuffBack() {
			SM.se( "sound/se/back.mp3");
		}

		public static void playShootBoom() {
			SM.se( "sound/se/nengliang-fashe.mp3");
		}

		public static void playBottleFill() {
			SM.se( "sound/se/chongneng.mp3");
		}

		/**
		 * The same path is used by playUseGP2, playBuyPropSE and playGetPropSE, so changing this
		 * file changes all four sounds.
		 */
		public static void playUseGP1() {
			SM.se("sound/se/prop.mp3");
		}

		public static void playUseGP2() {
			SM.se("sound/se/prop.mp3");
		}

		public static void playUseGP3() {
			SM.se("sound/se/yunshi.mp3");
		}

		public static void playSnowBall() {
			SM.se( "sound/se/xueqiubaolie.mp3");
		}

		public static void playStarSE() {
			SM.se( "sound/se/star.mp3");
		}

		public static void playOwlSE() {
			SM.se( "sound/se/maotouying.mp3");
		}

		public static void playShootSE() {
			SM.se( "sound/se/ball-paokoushot.mp3");
		}

		public static void playComboSE() {
			SM.se( "sound/se/combo1.mp3");
		}

		/**
		 * Example: comboLevel 3 gives index 1 and plays the second entry. Levels below 2 or above
		 * 5 fall outside the array and play nothing rather than throwing.
		 */
		public static void playComboLevelSE(int comboLevel) {
			int levelIndex = comboLevel-2;
			if (levelIndex >=0 && levelIndex < COMBO_LVs.length) {
				SM.se(COMBO_LVs[levelIndex]);
			}
		}

		public static void playExtraScoreSE() {
			SM.se( "sound/se/jiesuan-diandian.mp3");
		}

		public static void playLifeFlyToLevelBtn() {
			SM.se( "sound/se/life-feidaoguanka.mp3");
		}

		public static void playLifeIsEmptySE() {
			SM.se( "sound/se/life-kong-tishi.mp3");
		}

		public static void playBallMagicSE() {
			SM.se( "sound/se/wenhaoqiu-po.mp3");
		}

		public static void playLevelUnlockSE() {
			SM.se( "sound/se/guanka-jiesuo.mp3");
		}

		public static void playJellyReduceSE() {
			SM.se("sound/se/guodongqiu-po.mp3");
		}

		/**
		 * playCoverReduceSE plays this same file.
		 */
		public static void playIceReduceSE() {
			SM.se("sound/se/ice.mp3");
		}

		public static void playDiscolorChanged() {
			SM.se("sound/se/bianseqiu-bianhuan.mp3");
		}

		public static void playJellyCopy() {
			SM.se("sound/se/guodong-chipangbianqiu.mp3");
		}

		public static void playCoverReduceSE() {
			SM.se("sound/se/ice.mp3");
		}

		public static void playCageReduceSE() {
			SM.se("sound/se/tengman-po.mp3");
		}

		public static void playShooterBallInsertSE() {
			SM.se( "sound/se/ball-jinruguidao.mp3");
		}

		public static void playLightningSE() {
			SM.se("sound/se/shandian-guidaoqiu-po.mp3");
		}

		public static void playBombSE() {
			SM.se( "sound/se/bomb.mp3");
		}

		public static void playStoneCollectSE() {
			SM.se("sound/se/collectstone.mp3");
		}

		/**
		 * Must name the same path that playStoneCollectSE passed to SM.se for the stop to refer to
		 * that sound.
		 */
		public static void stopStoneSE() {
			SM.seStop("sound/se/collectstone.mp3");
		}

		public static void playDoorOpen() {
			SM.se("sound/se/dooropening.mp3");
		}

		public static void playLavaSE() {
			SM.se("sound/se/kulouqiu-posui.mp3");
		}

		public static void playWoodSE() {
			SM.se("sound/se/arrow.mp3");
		}

		public static void playThunderSE() {
			SM.se("sound/se/jineng2-shandian.mp3");
		}

		public static void playBuyPropSE() {
			SM.se("sound/se/prop.mp3");
		}

		public static void playGetPropSE() {
			SM.se("sound/se/prop.mp3");
		}

		public static void playGlowwarmFlySE() {
			SM.se("sound/se/yinghuochong-fei.mp3");
		}
	}

	/**
	 * One fieldless instance shared by every user. Each call only removes the ParticleEffectActor
	 * it is given, so the same object can serve any number of effects at once.
	 */
	public static final CallBackObj<ParticleEffectActor> shootBallEffectEndCall = new CallBackObj<ParticleEffectActor>() {
		@Override
		public void call(ParticleEffectActor actor) {
			actor.remove();
		}
	};

}
