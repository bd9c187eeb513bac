/*
 * Flip-book actor that draws one texture region at a time and steps through the array by
 * accumulated frame time. act feeds delta into updateFrame, which moves frameIndex forward or
 * backward once per frameDelayValue seconds, then at the end either wraps (isPlayLoop) or stops,
 * clamps the index and fires playEndCall. draw clamps the index again before drawing, so
 * out-of-range values from setFrameIndex are clamped at draw time.
 */
package com.badlogic.gdx.uibase.extendcls.actors;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.DU;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Align;

public class FrameActor extends Actor
{
	protected TextureRegion[] regions;

	protected int frameIndex;
	/**
	 * Time accumulated toward the next frame step; it is compared against frameDelayValue, the
	 * seconds each frame stays on screen.
	 */
	protected float frameDelay;
	protected float frameDelayValue = 0.06f;

	public boolean isPlaying = true;
	public boolean isPlayLoop;
	public boolean isPlayBack;

	public CallBackObj<FrameActor> playEndCall;

	protected FrameActor()
	{
	}

	public FrameActor(String pattern, int first, int last)
	{
		// The range is inclusive: first 1 and last 4 load four regions, from the pattern formatted
		// with 1 through 4.
		regions = new TextureRegion[last - first + 1];
		for (int i = first; i <= last; i++)
			regions[i - first] = TextureMgr.getInstance().getTexture(
					StringUtil.format(pattern, i));

		init();

	}

	public FrameActor(TextureRegion[] reg)
	{
		regions = reg;
		init();

	}

	@Override
	public void act(float delta)
	{
		updateFrame(delta);
		super.act(delta);
	}

	// 处理处理当前帧图之外,其它时候直接在act中处理坐标大小等变换即可
	public void actToDelay(float delay)
	{
		// Jumps straight to the frame for an elapsed time, wrapping around; with 0.06 s per frame
		// and 5 regions, 0.5 s gives 8 % 5 = 3. frameDelay is left unchanged.
		frameIndex = ((int) (delay / frameDelayValue)) % regions.length;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if (regions != null)
		{
			if (frameIndex < 0)
				frameIndex = 0;
			else if (frameIndex >= regions.length)
				frameIndex = regions.length - 1;
			DU.drawTextureByActor(batch, parentAlpha, regions[frameIndex], this);
		}
	}

	public float getFrameDelay()
	{
		return frameDelay;
	}

	public float getFrameDelayValue()
	{
		return frameDelayValue;
	}

	public int getFrameIndex()
	{
		return frameIndex;
	}

	public TextureRegion[] getRegions()
	{
		return regions;
	}

	protected void init()
	{
		if (regions != null)
		{
			// Sizes the actor from the first region, so the array must hold at least one region.
			setSize(regions[0].getRegionWidth(), regions[0].getRegionHeight());
			setOrigin(Align.center);
		}
	}

	public void onceRemove()
	{
		// Makes the actor remove itself once non-looping playback reaches its end; looping
		// playback never reaches this callback.
		playEndCall = new CallBackObj<FrameActor>()
		{
			@Override
			public void call(FrameActor obj)
			{
				FrameActor.this.remove();
			}
		};
	}

	public void resetFrameFirst()
	{
		resetFrameTo(0);
	}

	public void resetFrameLast()
	{
		resetFrameTo(regions.length - 1);
	}

	// 重置 播放进度...
	public void resetFrameTo(int index)
	{
		if (index < 0)
			index = 0;
		else if (index >= regions.length)
			index = regions.length - 1;
		frameIndex = index;
		frameDelay = 0;

	}

	public void setFrameDelay(float frameDelay)
	{
		this.frameDelay = frameDelay;
	}

	public void setFrameDelayValue(float frameDelayValue)
	{
		this.frameDelayValue = frameDelayValue;
	}

	public void setFrameIndex(int frameIndex)
	{
		this.frameIndex = frameIndex;
	}

	public void setRegions(TextureRegion[] regions)
	{
		this.regions = regions;
	}

	protected void updateFrame(float delta)
	{
		if (isPlaying && regions != null)
		{
			// At most one frame step happens per call, even when delta spans several frames; at
			// 0.06 s per frame and 0.016 s deltas, the fifth call sees 0.064, steps, and keeps the
			// 0.004 remainder.
			if (frameDelay >= frameDelayValue)
			{
				if (isPlayBack)
					frameIndex--;
				else
					frameIndex++;

				frameDelay -= frameDelayValue;
			}

			frameDelay += delta;

			if (isPlayBack)
			{
				if (frameIndex < 0)
				{
					// Clamped to 0 first so a stopped backward playback rests on the first frame.
					frameIndex = 0;
					if (isPlayLoop)
						frameIndex = regions.length - 1;
					else
					{
						isPlaying = false;
						if (playEndCall != null)
							playEndCall.call(this);
					}
				}
			}
			else
			{
				if (frameIndex >= regions.length)
				{
					if (isPlayLoop)
						frameIndex = 0;
					else
					{
						isPlaying = false;
						// Stopping forward playback leaves the last frame on screen.
						frameIndex = regions.length - 1;
						if (playEndCall != null)
							playEndCall.call(this);
					}
				}
			}
		}
	}

}
