/*
 * Draws a texture region as a clockwise reveal: setProgress maps a 0–1 fraction to an angle
 * measured clockwise from the top centre, finds which rectangle edge that angle's ray crosses, and
 * builds a triangle fan from the centre through the top midpoint, every corner passed and the
 * crossing point. The constructor precomputes the edges, the corner angles and the fixed corner
 * vertices. updateVertices moves them with the actor, and n0 re-runs setProgress each frame before
 * sending the fan through a shared mesh.
 */
package ui.widgets;

import app.core.ResourceManager;

import game.util.DrawUtil;

import math.m_2;

import app.graphics.n_2;

import r2.q_2;

import app.ads2.j2_2;

public class ArcProgress extends q4.b_2
{
	static final float depth = q2.b_2.e.n();

	n_2 texture;
	q_2 dimensions;
	/**
	 * setVertex and copyVertex write five slots per vertex in the order x, y, depth, u, v, so the
	 * 35 floats hold up to seven vertices.
	 */
	float[] vertices = new float[5 + 5 * 6]; // 7 vertices of (x, y, color, u, v)
	/**
	 * Every triangle shares vertex 0, the centre, so n vertices make n-2 triangles and use (n-2)*3
	 * indices; with 7 vertices all 15 indices are used.
	 */
	short[] indices = {0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4, 5, 0, 5, 6}; 
	int vertexCount = 0;
	
	boolean clampToParent;
	
	float centerX, centerY;
	float innerCenterX, innerCenterY, innerWidth, innerHeight;
	float halfWidth, halfHeight, leftX, rightX, topY, bottomY;
	/**
	 * Clockwise angles in radians from straight up to each corner; for a square region they are
	 * π/4, 3π/4, 5π/4 and 7π/4.
	 */
	float angleTopRight, angleBottomRight, angleTopLeft, angleBottomLeft;
	float progress;

	float[] centerVertex, topVertex, topRightVertex, bottomRightVertex, bottomLeftVertex, topLeftVertex;
	m_2 tmpVector = new m_2();
	
	public ArcProgress(q_2 region)
	{
		this.texture = region.f();
		this.dimensions = new q_2(region);
		
		this.A1(region.c(), region.b());
		
		this.halfWidth = region.c() / 2;
		this.halfHeight = region.b() / 2;

		this.centerX = region.d() + this.halfWidth;
		this.centerY = region.e() + this.halfHeight;
		
		// These spans come from region.g()..region.h() and region.i()..region.j(), the ranges the
		// corner vertices' last two entries take; crossing points interpolate inside them.
		this.innerWidth = (region.h() - region.g());
		this.innerHeight = (region.j() - region.i());
		this.innerCenterX = this.innerWidth / 2 + region.g();
		this.innerCenterY = this.innerHeight / 2 + region.i();
		
		this.leftX = this.centerX - this.halfWidth;
		this.rightX = this.centerX + this.halfWidth;
		this.topY = this.centerY + this.halfHeight;
		this.bottomY = this.centerY - this.halfHeight;

		// pi/2 - atan2 turns a counter-clockwise-from-right angle into a clockwise-from-top one.
		// Top-left needs the 2π wrap: for a square, atan2 gives 3π/4 there, which would yield -π/4
		// instead of 7π/4.
		this.angleTopRight = (float)(Math.PI / 2 - Math.atan2(this.halfHeight, this.halfWidth));
		this.angleBottomRight = (float)(Math.PI / 2 - Math.atan2(-this.halfHeight, this.halfWidth));
		this.angleBottomLeft = (float)(Math.PI / 2 - Math.atan2(-this.halfHeight, -this.halfWidth));
		this.angleTopLeft = (float)(Math.PI * 2 - (Math.atan2(this.halfHeight, -this.halfWidth) - Math.PI / 2));
		
		this.centerVertex = new float[]{this.centerX, this.centerY, depth, this.innerCenterX, this.innerCenterY};
		this.topVertex = new float[]{this.centerX, this.topY, depth, this.innerCenterX, region.i()};

		this.topRightVertex = new float[]{this.rightX, this.topY, depth, region.h(), region.i()};
		this.bottomRightVertex = new float[]{this.rightX, this.bottomY, depth, region.h(), region.j()};
		this.bottomLeftVertex = new float[]{this.leftX, this.bottomY, depth, region.g(), region.j()};
		this.topLeftVertex = new float[]{this.leftX, this.topY, depth, region.g(), region.i()};
		
		this.copyVertex(0, this.centerVertex);
		this.copyVertex(1, this.topVertex);
	}

	private void setVertex(int index, float x, float y, float z, float u, float v)
	{
		int offset = index * 5;
		this.vertices[offset] = x;
		this.vertices[offset + 1] = y;
		this.vertices[offset + 2] = z;
		this.vertices[offset + 3] = u;
		this.vertices[offset + 4] = v;
	}

	private void copyVertex(int index, float[] vertex)
	{
		int offset = index * 5;
		this.vertices[offset] = vertex[0];
		this.vertices[offset + 1] = vertex[1];
		this.vertices[offset + 2] = vertex[2];
		this.vertices[offset + 3] = vertex[3];
		this.vertices[offset + 4] = vertex[4];
	}
	
	public void setProgress(float progress)
	{
		// The value is clamped to [0, 1]. updateVertices runs before the segment is built so that
		// the corners applySegment copies carry the current position.
		if(progress < 0) progress = 0;
		else if(progress > 1) progress = 1;
		
		this.progress = progress;
		this.updateVertices();

		// Both ends draw no fan; n0 then draws the full region at 1 and nothing at 0.
		if(progress == 0 || progress == 1)
		{
			this.vertexCount = 0;
			return;
		}

		// radians
		float angle = (float)(Math.PI * 2 * progress); 

		float angleTan = (float)Math.tan(angle);

		// The bands only limit which corner angles are compared; the vertex count comes from
		// comparing angle with them. For example, with a square region and progress 0.1, angle ≈
		// 0.628 ≤ 0.785, so the ray crosses the top edge and 3 vertices are used.
		if(progress <= 0.125f)
		{
			if(angle <= this.angleTopRight)
			{
				this.applySegment(3, angleTan);
			}
			else
			{
				this.applySegment(4, angleTan);
			}
		}		
		else if(progress <= 0.375f)
		{
			if(angle <= this.angleTopRight)
			{
				this.applySegment(3, angleTan);
			}
			else if(angle <= this.angleBottomRight)
			{
				this.applySegment(4, angleTan);
			}
			else
			{
				this.applySegment(5, angleTan);
			}
		}		
		else if(progress <= 0.625f)
		{
			if(angle <= this.angleBottomRight)
			{
				this.applySegment(4, angleTan);
			}
			else if(angle <= this.angleBottomLeft)
			{
				this.applySegment(5, angleTan);
			}
			else
			{
				this.applySegment(6, angleTan);
			}
		}		
		else if(progress <= 0.875f)
		{
			if(angle <= this.angleBottomLeft)
			{
				this.applySegment(5, angleTan);
			}
			else if(angle <= this.angleTopLeft)
			{
				this.applySegment(6, angleTan);
			}
			else
			{
				this.applySegment(7, angleTan);
			}
		}		
		else
		{
			if(angle <= this.angleTopLeft)
			{
				this.applySegment(6, angleTan);
			}
			else
			{
				this.applySegment(7, angleTan);
			}
		}
	}

	/**
	 * vertexCount names the edge the ray hits: 3 top right half, 4 right, 5 bottom, 6 left, 7 top
	 * left half. Slots 2..n-2 take the corners passed and the last slot takes the crossing point.
	 */
	void applySegment(int vertexCount, float angleTan)
	{
		this.vertexCount = vertexCount;

		if(vertexCount == 3)
		{
			// top intersection
			float x = this.halfHeight * angleTan;
			// The crossing lies halfHeight*tan right of centre; for example, halfHeight 50 and tan
			// 0.7265 give x ≈ 36.3. u moves from innerCenterX by x as a fraction of
			// dimensions.c(), the value halved into halfWidth, times innerWidth.
			this.setVertex(2, this.centerX + x, this.topY, depth, this.innerCenterX + x / this.dimensions.c() * this.innerWidth, this.topRightVertex[4]);
		}
		else if(vertexCount == 4)
		{
			// right intersection
			float y = (this.halfWidth / angleTan);
			this.copyVertex(2, this.topRightVertex);
			this.setVertex(3, this.rightX, this.centerY + y, depth, this.topRightVertex[3], this.innerCenterY - y / this.dimensions.b() * this.innerHeight);
		}
		else if(vertexCount == 5)
		{
			// bottom intersection
			float x = this.halfHeight * angleTan;
			this.copyVertex(2, this.topRightVertex);
			this.copyVertex(3, this.bottomRightVertex);
			this.setVertex(4, this.centerX - x, this.bottomY, depth, this.innerCenterX - x / this.dimensions.c() * this.innerWidth, this.bottomRightVertex[4]);
		}
		else if(vertexCount == 6)
		{
			// left intersection
			float y = (this.halfWidth / angleTan);
			this.copyVertex(2, this.topRightVertex);
			this.copyVertex(3, this.bottomRightVertex);
			this.copyVertex(4, this.bottomLeftVertex);
			this.setVertex(5, this.leftX, this.centerY - y, depth, this.bottomLeftVertex[3], this.innerCenterY + y / this.dimensions.b() * this.innerHeight); 
		}
		else if(vertexCount == 7)
		{
			// top intersection
			float x = this.halfHeight * angleTan;
			this.copyVertex(2, this.topRightVertex);
			this.copyVertex(3, this.bottomRightVertex);
			this.copyVertex(4, this.bottomLeftVertex);
			this.copyVertex(5, this.topLeftVertex);
			this.setVertex(6, this.centerX + x, this.topY, depth, this.innerCenterX + x / this.dimensions.c() * this.innerWidth, this.topRightVertex[4]);
		}
	}

	/** Moves the vertices to the actor's current position. */
	public void updateVertices()
	{
		// clampToParent is refreshed from x0().f2() only when x0() is non-null; otherwise it keeps
		// its last value.
		if(this.x0() != null) this.clampToParent = this.x0().f2();

		// The point (halfWidth, halfHeight) becomes the new centre, either passed through j2_2.L
		// or offset by H0() and J0(). Only the x and y entries of the template vertices change
		// below.
		this.tmpVector.m(this.halfWidth, this.halfHeight);
		if(!this.clampToParent) j2_2.L(this, this.tmpVector);
		else this.tmpVector.d(this.H0(), this.J0());

		this.centerX = this.tmpVector.a;
		this.centerY = this.tmpVector.b;
		
		this.leftX = this.centerX - this.halfWidth;
		this.rightX = this.centerX + this.halfWidth;
		this.topY = this.centerY + this.halfHeight;
		this.bottomY = this.centerY - this.halfHeight;

		this.centerVertex[0] = this.centerX;
		this.centerVertex[1] = this.centerY;

		this.topVertex[0] = this.centerX;
		this.topVertex[1] = this.topY;

		this.topRightVertex[0] = this.rightX;
		this.topRightVertex[1] = this.topY;

		this.bottomRightVertex[0] = this.rightX;
		this.bottomRightVertex[1] = this.bottomY;

		this.bottomLeftVertex[0] = this.leftX;
		this.bottomLeftVertex[1] = this.bottomY;

		this.topLeftVertex[0] = this.leftX;
		this.topLeftVertex[1] = this.topY;
		
		this.copyVertex(0, this.centerVertex);
		this.copyVertex(1, this.topVertex);
	}

	@Override
	public void n0(r2.b_2 batch, float parentAlpha)
	{
		// vertexCount is below 1 only at progress 0 or 1, or before any setProgress call, so the
		// whole region is drawn only at exactly 1.
		if(this.vertexCount < 1)
		{
			if(this.progress == 1) DrawUtil.drawActorRegion(batch, parentAlpha, this.dimensions, this);
			return;
		}

		// Rebuilding every frame keeps the fan on the actor's current position, because
		// setProgress calls updateVertices.
		this.setProgress(this.progress);
		batch.b();

		r2.m_2 mesh = ResourceManager.getSharedResource();
		mesh.X();
		mesh.c0(batch.s());
		mesh.U(batch.F());
		mesh.q(batch.N());
		mesh.o().m(batch.o());
		// The d entry of mesh.o() is multiplied by parentAlpha.
		mesh.o().d *= parentAlpha;
		// Sends vertexCount*5 floats and (vertexCount-2)*3 indices; for example, 4 vertices send
		// 20 floats and 6 indices, which is two triangles.
		mesh.a(this.texture, this.vertices, 0, (this.vertexCount) * 5, this.indices, 0, (this.vertexCount - 2) * 3);
		mesh.b();
		
		batch.X();
	}
}
