/*
 * Provides a full-screen actor whose picture comes from an offscreen buffer. It registers itself
 * with RenderRegistry, creates the buffer on the first prepare after joining a stage, and draws
 * the buffer's texture while the buffer exists.
 */
package game.effects;

import app.ads2.Temp;
import app.graphics.PixelMap;
import app.graphics.Texture2D;

import buffers.OffscreenBuffer;

import game.util.DrawUtil;

import lifecycle.Preparable;
import lifecycle.RenderRegistry;

import platform.Screen;

import render.Batch;

import scene.Actor;

public class RenderTargetActor extends Actor implements Preparable{
	OffscreenBuffer buffer;
	public RenderTargetActor(){
		setSize(Temp.instance().getWidth(),Temp.instance().getHeight());
		RenderRegistry.register(this);
	}
	@Override
	public void prepare() {
		if(getStage() != null && buffer == null){
			// The buffer uses the display size rather than the actor size, and
			// Temp.instance().resetState() runs once while it is bound.
			buffer = new OffscreenBuffer(PixelMap.PixelFormat.RGBA8888,Screen.display.getWidth(),Screen.display.getHeight(),true);
			buffer.begin();
			Temp.instance().resetState();
			buffer.end();
		}
	}
	@Override
	public void dispose() {
		if(buffer != null)
			buffer.dispose();
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(buffer != null){
			Texture2D texture = (Texture2D)buffer.getTexture();
			DrawUtil.drawActor(batch, parentAlpha, texture, this, 0, 0, buffer.getWidth(), buffer.getHeight(), false, true);
		}
	}
	@Override
	public boolean isDetached() {
		return getStage() == null;
	}
}
