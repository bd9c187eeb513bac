/*
 * Builds a strip of up to three icon ad buttons from the AdUtil ad list, using images cached
 * locally, and lays them out in a row or column sized to fit. Each shown ad gets a small marker
 * image at its corner and an optional background behind it. Its show count is written back to
 * preferences. The group is itself the click handler: clicks are reported to AdUtil with the
 * position string and open the store for that ad. It hides itself once the player is a buyer, and
 * flushAd rebuilds everything.
 */
package com.badlogic.gdx.ui;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Point;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ad.AdImageLoader;
import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.ad.AdType;
import com.badlogic.gdx.ad.AdUtil;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.listener.OnClickListener;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.util.UIUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class IconAdGroup extends Group implements OnClickListener{
	
	/**
	 * Position label, passed unchanged to AdUtil.clickAd with every click.
	 */
	String pos = "";
	int padding = 30;
	/**
	 * A value of 2 lays buttons out left to right; any other value stacks them upward from y 0.
	 */
	int orientation = 2;
	Preferences sp;
	public IconAdGroup(int orientation, String position, int padding) {
		sp = MainGame.instance.getMyPreferences();
		this.orientation = orientation;
		pos = position;
		this.padding = padding;
		loadIconad();
	}
	/**
	 * i is 1-based: it returns the iconAds entry indexed by the x of point i-1. It returns an
	 * empty string when the list is null, shorter than i, or the lookup throws.
	 */
	private String getAdStr(int i, Array<Point> ads){
		try{
			if(ads!= null && ads.size >= i)
				return AdLoader.iconAds[ads.get(i-1).x];
		}catch (Exception e) {
		}
		
		return "";
	}
	private void loadIconad(){
		// In debug builds, icon ads are shown only when the separate debug switch allows it.
		if(CooYoGame.is_debug && !CooYoGame.is_debug_showiconad)
			return;

		
		// Without a network connection, or for buyers, nothing is added to the group.
		if(MainGame.instance.isNetworkAvailable() && !MainGame.instance.isBuyer()){
			float sizeX=0, sizeY=0;
			TextureRegion iconBg = TextureMgr.getInstance().getTexture("images/icon-di.png");
			Array<Point> ads = AdUtil.getIconAd();
			
			// ad 1
			String url = getAdStr(1, ads) ;  
			TextureRegion r = AdImageLoader.getAdImageFromLocal(url) ;
			if(r != null){
				
				ad1Btn = new GameButton(r, url);
				ad1Btn.setOnClickListener(this);
				this.addActor(ad1Btn);
				if(orientation == 2){// 横向，从左至右摆放
					ad1Btn.setPosition(0, 0);
					// Horizontal trace with 100-pixel buttons and padding 30: the first sits at x
					// 0 and sizeX becomes 130. The second sits at 130 and sizeX becomes 260. The
					// third adds no padding, so sizeX ends at 360.
					sizeX += ad1Btn.getWidth() + padding;
					sizeY = ad1Btn.getHeight();
				}else{
					ad1Btn.setPosition(0, 0);
					sizeX = ad1Btn.getWidth();
					sizeY += ad1Btn.getHeight() + padding;
				}
				
				
				// The stored show count is the point's y plus one, under a key built from the ad
				// string; all writes are flushed together after the three slots.
				sp.putInteger(AdLoader.iconAds[ads.get(0).x] + "_showTimes_iconad" , 1+ ads.get(0).y);
				Actor img = UIUtils.getImage("images/ad.png");
				// The marker is added after the button, so it draws on top at the button's
				// bottom-left corner.
				img.setSize(25, 20.625f);
				img.setPosition(ad1Btn.getX(), ad1Btn.getY());
				this.addActor(img);
				if(iconBg != null){
					Actor bg = UIUtils.getImage(iconBg);
					bg.setTouchable(Touchable.disabled);
					bg.setPosition(ad1Btn.getX(Align.center), ad1Btn.getY(Align.center), Align.center);
					// addActorBefore puts the background under the button in draw order, centred
					// on the button's centre; it is untouchable so clicks reach the button.
					this.addActorBefore(ad1Btn, bg);
				}
			}
			
			// ad 2
			url = getAdStr(2, ads) ;  
			r = AdImageLoader.getAdImageFromLocal(url) ;
			if(r != null){

				ad2Btn = new GameButton(r, url );
				ad2Btn.setOnClickListener(this);
				this.addActor(ad2Btn);
				if(orientation == 2){// 横向，从左至右摆放
					// The button is placed at the running width, so if the first slot was skipped
					// this button starts at x 0.
					ad2Btn.setPosition(sizeX, 0);
					sizeX += ad2Btn.getWidth() + padding;
					sizeY = ad2Btn.getHeight();
				}else{
					ad2Btn.setPosition(0, sizeY);
					sizeX = ad2Btn.getWidth();
					sizeY += ad2Btn.getHeight() + padding;
				}
				
				
				sp.putInteger(AdLoader.iconAds[ads.get(1).x] + "_showTimes_iconad" , 1+ ads.get(1).y);
				Actor img = UIUtils.getImage("images/ad.png");
				img.setSize(25, 20.625f);
				img.setPosition(ad2Btn.getX(), ad2Btn.getY());
				this.addActor(img);
				if(iconBg != null){
					Actor bg = UIUtils.getImage(iconBg);
					bg.setTouchable(Touchable.disabled);
					bg.setPosition(ad2Btn.getX(Align.center), ad2Btn.getY(Align.center), Align.center);
					this.addActorBefore(ad2Btn, bg);
				}
			}
			// ad 3
			url = getAdStr(3, ads) ;  
			r = AdImageLoader.getAdImageFromLocal(url) ;
			if(r != null){

				ad3Btn = new GameButton(r, url);
				ad3Btn.setOnClickListener(this);
				this.addActor(ad3Btn);
				if(orientation == 2){// 横向，从左至右摆放
					ad3Btn.setPosition(sizeX, 0);
					sizeX += ad3Btn.getWidth();
					sizeY = ad3Btn.getHeight();
				}else{
					ad3Btn.setPosition(0, sizeY);
					sizeX = ad3Btn.getWidth();
					sizeY += ad3Btn.getHeight();
				}
				
				
				sp.putInteger(AdLoader.iconAds[ads.get(2).x] + "_showTimes_iconad" , 1+ ads.get(2).y);
				Actor img = UIUtils.getImage("images/ad.png");
				img.setSize(25, 20.625f);
				img.setPosition(ad3Btn.getX(), ad3Btn.getY());
				this.addActor(img);
				if(iconBg != null){
					Actor bg = UIUtils.getImage(iconBg);
					bg.setTouchable(Touchable.disabled);
					bg.setPosition(ad3Btn.getX(Align.center), ad3Btn.getY(Align.center), Align.center);
					this.addActorBefore(ad3Btn, bg);
				}
			}
			sp.flush();
			// The group size covers all placed buttons, so the strip can be aligned as a whole.
			this.setSize(sizeX, sizeY);
		}


		
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		// This is checked every frame, so the strip disappears as soon as a purchase registers;
		// nothing here makes it visible again.
		if(MainGame.instance.isBuyer()){
			this.setVisible(false);
		}
	}
	/**
	 * Removes the current ad buttons, markers and backgrounds and builds again from the latest ad list.
	 */
	public void flushAd(){
		this.clearChildren();
		loadIconad();
	}
	
	/**
	 * Kept so onClick can match the clicked button by identity; each holds its ad string as its
	 * id.
	 */
	GameButton ad1Btn, ad2Btn, ad3Btn;
	@Override
	public void onClick(IClickable listener) {
		// Only the three ad buttons react. The id is the ad string; it is sent to AdUtil with the
		// iOS app id appended, then used to open the store.
		if(listener == ad1Btn || listener == ad2Btn|| listener == ad3Btn ){
			AdUtil.clickAd(listener.getId()+AdLoader.getIOSAppId(listener.getId()), AdType.iconAd, pos);
			MainGame.instance.openStore(listener.getId());
		}
		
	}

}
