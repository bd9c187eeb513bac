/*
 * Builds an endpoint actor with two children added through P1 and centred on it: an AnchoredSprite
 * from cave.json, started on item 0 and following the camera, and a MapActor from the dust atlas.
 * playAnimation runs a scale sequence on the sprite and schedules, through a_2.f(.4f, ...), a
 * callback that calls T1 on the dust actor. v1 also passes the angle on to the sprite's camera.
 */
package game.map;

import math.f_2;

import app.core.ResourceManager;
import app.spine.AnchoredSprite;
import mapview.MapActor;

import game.util.SceneUtil;

import app.action.Callback;

import q4.e;

import r4.a_2;

/**终点洞口效果（洞窟动画+粒子）*/
public class EndpointEffect extends e{
	
	public EndpointEffect(float wx, float wy, float angle){
		n2(false);
		caveSprite = ResourceManager.createAnimation("images/game/ingame/endpoint/cave.json");
		P1(caveSprite);
		SceneUtil.setOriginCenter(caveSprite, this);
		caveSprite.setItemIndex(0, true);
		caveSprite.setFollowCamera(true);
		caveSprite.w1(0);
		
		dustEffect = ResourceManager.newAtlas("images/game/ingame/endpoint/dongkou-lizi-xishou");
		P1(dustEffect);
		SceneUtil.setOriginCenter(dustEffect, this);
		u1(wx, wy, 1);
	}
	
	public void playAnimation(){
		caveSprite.e0(a_2.M(
			a_2.I(1.2f, 1.2f, 0.2f, f_2.w),//缩放至1.2
			a_2.H(1.25f, 1.25f, 0.1f),//放大
			a_2.H(1f, 1f, 0.1f)//还原
		));
		dustEffect.e0(a_2.f(.4f,new Callback() {
			@Override
			public void run() {
				dustEffect.T1();
			}
		}));
	}
	
	@Override
	public void v1(float angle) {
		super.v1(angle);
		caveSprite.getCamera().h().i(angle);
	}
	AnchoredSprite caveSprite;
	/**粒子效果*/
	MapActor dustEffect;
}
