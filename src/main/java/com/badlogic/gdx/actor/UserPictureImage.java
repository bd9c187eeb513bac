/*
 * Draws a framed user avatar: the per-user texture that TextureMgr holds for fbId, or a numbered
 * stock picture when there is none. act repeats the lookup about once a second, so a user texture
 * that becomes available later replaces the stock picture. With isCircleAvatar set, the user
 * texture is cut to a circle once per fbId, and the resulting texture is shared through
 * TextureMgr's dispose cache.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.StringUtil;

/**
 * 用户头像Actor对象
 */
public class UserPictureImage extends Actor {
	private String fbId = "";
	private int headPic =1;
	private TextureMgr mgr=TextureMgr.getInstance();
	private TextureRegion tex;
	private TextureRegion texFrame;
	TextureRegion circleRegion;
	public boolean isCircleAvatar;
	/**
	 * Seconds left until act repeats the texture lookup; starting at zero makes the first act look
	 * up at once.
	 */
	float time=0;

	public UserPictureImage(String fbId, int headPic) {
		// The head picture is set first so setFbId can fall back to it when no user texture
		// exists.
		setHeadPic(headPic);
		setFbId(fbId);
		setSize(60, 60);
		texFrame=TextureMgr.getInstance().getTexture("images/ui/rank-kuang2");
	}
	  //取圆形用户头像
    private TextureRegion getCircleAvatar(final TextureRegion tex) {
        // Built once per fbId. The circle texture is shared through the TextureMgr dispose cache,
        // keyed by the source region, and owned there.
        if(circleRegion==null){
                Texture t=(Texture) 
                                TextureMgr.getDisposeCache(tex);
                if (t==null){
                        Texture texture=tex.getTexture();
                        if (!texture.getTextureData().isPrepared()) {
                                texture.getTextureData().prepare();
                        }
                        Pixmap pixmap = new Pixmap(tex.getRegionWidth(), tex.getRegionHeight(), Pixmap.Format.RGBA8888);
                        pixmap.drawPixmap(texture.getTextureData().consumePixmap(),0, 0);
                        // Blending None makes drawPixel replace pixels instead of mixing them, so
                        // the alpha changes below take effect.
                        pixmap.setBlending(Pixmap.Blending.None);
                        float x=pixmap.getWidth()/2;
                        float y= pixmap.getHeight()/2;
                        
                        final float b=0.25f;
                        // Squared radii of a ring half a pixel wide around radius x, compared with
                        // squared distances so no square root is needed; e.g. width 100 gives x
                        // 50, r2 2475.0625 and r3 2525.0625.
                        float r2=(x-b)*(x-b);
                        float r3=(x+b)*(x+b);
                        for(int i=0;i<pixmap.getHeight();i++){
                                for(int j=0;j<pixmap.getWidth();j++){
                                        float r1=Vector2.len2(x-j, y-i);
                                        if(r1 > r3){
                                                 // Pixels outside the ring become 0, which is fully
                                                 // transparent.
                                                 pixmap.drawPixel(j, i, 0);  // 目前直接设置透明色
                                        }else if(r1>r2){
                                         // Inside the ring, the low byte, which holds alpha in
                                         // RGBA8888, loses the bits in 0xaa; e.g. alpha 0xff
                                         // becomes 0x55, which softens the edge.
                                         pixmap.drawPixel(j,i, pixmap.getPixel(j, i)&~0xaa);//设置平滑边
                                        }
                                }
                        }
                        t=new Texture(pixmap);
                        TextureMgr.cacheDispose(tex, t);
                        pixmap.dispose();
                }
                circleRegion=new TextureRegion(t);
        }
        return circleRegion;
    }
	public static TextureRegion getHeadPic(int id){
		
		// Ids outside 1..16 fall back to 1; e.g. 0 or 17 both load picture 1.
		if(id<1||id>16)id=1;
		return TextureMgr.getInstance().getTexture(StringUtil.format("images/ui/touxiang-%s.png", id));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		 if(time<=0){
     		time=1;
     		if(mgr.getUserTexture(fbId)!=null){
     			tex = mgr.getUserTexture(fbId);
     			if (isCircleAvatar) {
     				tex=getCircleAvatar(tex);
				}
     		}
     		else {
     			tex=getHeadPic(headPic);
			}
     	}
     	time-=delta;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		//加入透明度问题需要
		Color c = new Color(batch.getColor());
		batch.setColor(getColor());
		if (tex != null) {
			batch.draw(tex, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
			if(texFrame!=null){
				// The frame is 64/60 the size of the avatar and drawn from the same corner; at the
				// default 60x60 size it is 64x64.
				float width=getWidth()/60f*64f;
				float height=getHeight()/60f*64f;
				batch.draw(texFrame, getX(), getY(), getOriginX(), getOriginY(), width, height, getScaleX(), getScaleY(), getRotation());
		  }
		}
		batch.setColor(c);
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
		// Clearing the cached circle makes getCircleAvatar build or fetch one for the new user.
		circleRegion=null;
		if(mgr.getUserTexture(fbId)!=null){
			tex=mgr.getUserTexture(fbId);
			if (isCircleAvatar) {
				tex=getCircleAvatar(tex);
			}
		}else{
			tex=getHeadPic(headPic);
		}
		
	}

	public void setHeadPic(int headPic) {
		this.headPic = headPic;
		tex=getHeadPic(headPic);
	}
	
	
	
}
