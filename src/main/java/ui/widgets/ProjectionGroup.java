/*
 * A group built around the region wrapped in l_2. With useOwnProjection set, it passes
 * ScreenMatrix.get() to batch.q while its children draw, then passes back the value N() returned
 * before.
 */
package ui.widgets;

import d3.p_2;

import r2.q_2;

import render.ScreenMatrix;

import app.ads2.r1_2;

import t4.l_2;

public class ProjectionGroup extends s4.e
{
	public boolean useOwnProjection;

	public ProjectionGroup(q_2 region)
	{
		super(new l_2(region), r1_2.g, 1);
	}

	@Override
	public void n0(r2.b_2 batch, float parentAlpha)
	{
		if(!useOwnProjection) super.n0(batch, parentAlpha);
		else
		{
			p_2 oldTransformMatrix = batch.N();
			
			batch.q(ScreenMatrix.get());

			super.n0(batch, parentAlpha);

			batch.q(oldTransformMatrix);
		}
	}
}
