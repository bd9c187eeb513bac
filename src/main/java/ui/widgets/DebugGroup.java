package ui.widgets;

import d3.p_2;

import render.ScreenMatrix;

/**
 * Group that can draw its children with the screen matrix instead of the batch's own.
 */
public class DebugGroup extends q4.e
{
	public boolean debug;

	@Override
	public void n0(r2.b_2 batch, float parentAlpha)
	{
		if(debug)
		{
			p_2 oldTransformMatrix = batch.N();

			// Flush first so draws already queued keep the matrix that was current when they were
			// queued.
			batch.flush();
			batch.q(ScreenMatrix.get());

			super.n0(batch, parentAlpha);

			batch.flush();
			batch.q(oldTransformMatrix);
		}
		else super.n0(batch, parentAlpha);
	}
}
