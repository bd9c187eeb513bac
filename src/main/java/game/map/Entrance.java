/*
 * Draws one texture twice, at an entry point and an exit point, each rotated by its own stored
 * angle, with the actor colour's alpha multiplied by delta.
 */
package game.map;

import math.g_2;

import r2.q_2;

import app.core.ResourceManager;

import r4.a_2;

/**入口 或 出口*/
public class Entrance extends q4.b_2 {

	public Entrance(){
		image = ResourceManager.loadTexture("images/game/ingame/nei-chukou.png");
		A1(image.c(), image.b());
		p1(1);// 原点居中
		o().d = 0;
		e0(a_2.g(0.2f));
	}

	/**设置入口位置，沿角度反方向偏移30*/
	public void setEntryPosition(float x, float y, float angle){
		targetX = x;
		targetY = y;
		targetX += g_2.f(this.angle = angle+180) *30;
		targetY += g_2.u(this.angle) *30;
	}

	/**设置出口位置，沿角度反方向偏移30*/
	public void setExitPosition(float x, float y, float angle){
		exitX = x;
		exitY = y;
		exitX += g_2.f(exitAngle = angle+180) *30;
		exitY += g_2.u(exitAngle) *30;
	}

	@Override
	public void n0(r2.b_2 batch, float delta) {
		q2.b_2 color = o();
		batch.Z(color.a, color.b, color.c, color.d * delta);
		// A position left at the -1, -1 default is not drawn, so each point appears only after its
		// setter has run. The image is centred by subtracting half of G0() and t0().
		if(targetX != -1 || targetY != -1)
			batch.K(image, targetX -G0()/2, targetY -t0()/2,
				v0(), w0(), G0(), t0(), 1, 1, angle);
		if(exitX != -1 || exitY != -1)
			batch.K(image, exitX -G0()/2, exitY -t0()/2,
				v0(), w0(), G0(), t0(), 1, 1, exitAngle);
	}

	q_2 image;

	float targetX = -1;
	float targetY = -1;

	float angle = 0;

	float exitX = -1;
	float exitY = -1;

	float exitAngle = 0;

}
