/*
 * Plays a frame-by-frame animation from texture regions, advancing its own clock by the frame
 * delta on each draw. Frames come from a list, from a sheet cut into equal tiles read row by row,
 * or from numbered texture names. The actor's size is taken from the first frame, and its origin
 * is centered so scale and rotation pivot in the middle. When the animation finishes, an optional
 * callback runs and the actor can remove itself.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/*
 * 帧动画
 * 
 */
public class FrameAnimateActor extends Actor {
	private Animation<TextureRegion> animation;
	private TextureRegion[] imgs;
	private Runnable runnable;
	float stateTime = 0;
	private boolean autoRemove = false;//自动移除,默认不会移除
	
	public FrameAnimateActor(Array<TextureRegion> ts,float timeInterval){
		imgs = new TextureRegion[ts.size];
		for(int i = 0; i < imgs.length; i++){
			imgs[i] = ts.get(i);
		}
		animation = new Animation<TextureRegion>(timeInterval, imgs);
		// At least one frame is required, since the size is read from frame 0.
		setSize(imgs[0].getRegionWidth(), imgs[0].getRegionHeight());
		setOrigin(Align.center);
	}
	
	public FrameAnimateActor(String texture,float timeInterval,int tileWidth,int tileHeight){
		TextureRegion original = TextureMgr.getInstance().getTexture(texture);
		TextureRegion[][] ts = original.split(tileWidth, tileHeight);
		if(ts != null && ts.length >= 1 && ts[0].length >= 1){
			imgs = new TextureRegion[ts.length * ts[0].length];
			for(int i = 0; i < ts.length; i++){
				for(int j = 0; j < ts[i].length; j++){
					// Tiles are laid out row-major: in a sheet with 4 columns, the tile in row 1,
					// column 2 lands at index 6.
					int index = ts[0].length * i + j;
					imgs[index] = ts[i][j];
				}
			}
		}else{
			// When split yields no tiles, as with a tile larger than the texture, the whole
			// texture becomes the single frame.
			imgs = new TextureRegion[1];
			imgs[0] = original;
		}
		
		animation = new Animation<TextureRegion>(timeInterval, imgs);
		setSize(imgs[0].getRegionWidth(), imgs[0].getRegionHeight());
		setOrigin(Align.center);
	}
	
	/**
	 * 帧动画
	 * @param name 不包含序号的图片名称
	 * @param num 帧数，图片名依次为 name1 ~ name{num}
	 * @param timeInterval 动画速度
	 */
	public FrameAnimateActor(String name,int num,float timeInterval){
		imgs = new TextureRegion[num];
		for(int i = 0; i < imgs.length; i++){
			// Numbering starts at 1, so num 3 loads name1, name2 and name3.
			imgs[i] = TextureMgr.getInstance().getTexture(name+(i+1));
		}
		animation = new Animation<TextureRegion>(timeInterval, imgs);
		setSize(imgs[0].getRegionWidth(), imgs[0].getRegionHeight());
		setOrigin(Align.center);
	}
	
	/**
	 * name 为带序号格式的图片名，序号从 begin 到 num（包含 num）
	 */
	public static FrameAnimateActor createBy(String name,int begin,int num,float timeInterval){
		Array<TextureRegion> urls = new Array<TextureRegion>();
		// Both ends are inclusive, so begin 0 and num 5 load six frames; the index is put into the
		// name by StringUtil.format.
		for(int i = begin; i <= num; i++){
			String curent = StringUtil.format(name, i);
			urls.add(TextureMgr.getInstance().getTexture(curent));
		}
		return new FrameAnimateActor(urls, timeInterval);
	}
	
	public static FrameAnimateActor createBy(String name,int num,float timeInterval){
		return createBy(name, 0, num, timeInterval);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		Color old = batch.getColor().cpy();
		batch.setColor(getColor());
		
		// The finished state is read before the clock advances, so the callback fires only on the
		// draw where the animation crosses its end, not on every later draw.
		boolean finished = animation.isAnimationFinished(stateTime);
		stateTime += Gdx.graphics.getDeltaTime(); //获取帧间隔时间并累加
		batch.draw(animation.getKeyFrame(stateTime), getX(), getY(),
				getOriginX(), getOriginY(),
				getWidth(), getHeight(),
				getScaleX(),getScaleY(),
				getRotation());
		
		if(animation.isAnimationFinished(stateTime)){
			if(runnable != null && !finished)
				runnable.run();
			// With autoRemove set, the actor detaches from its parent once finished, after the
			// callback.
			if(autoRemove)
				remove();
		}
		
		batch.setColor(old);
	}
	
	public Animation getAnimation(){
		return animation;
	}
	
	public boolean isFinish(){
		return animation.isAnimationFinished(stateTime);
	}
	
	public void reset(){
		// Rewinding the clock lets the animation replay and the callback fire again at the next
		// end.
		stateTime = 0;
	}
	
	public void setAutoRemove(boolean autoRemove){
		this.autoRemove = autoRemove;
	}
	
	public void setPlayMode(Animation.PlayMode mode){
		animation.setPlayMode(mode);
	}
	
	public void setRunnable(Runnable runnable){
		this.runnable = runnable;
	}
}
