/*
 * Draws the absolute value of a number as a row of digit images, optionally led by a prefix image.
 * It uses an 11-region set in which indexes 0 to 9 are the digits and index 10 is the decimal
 * point. One constructor loads eleven named textures; the other cuts one strip into eleven equal
 * columns.
 */
package com.badlogic.gdx.actor;

import java.math.BigDecimal;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;

/*
 * 数字，
 * Draws the absolute value in plain digits (no exponent); the sign is never drawn.
 */
public class FloatActor extends Actor {
	private float floatNum = 0;
	private TextureRegion[] tex;
	private TextureRegion beforeTex;
	private boolean center = false;
	
	public FloatActor(String prefix,TextureRegion beforeTex){
		this.beforeTex = beforeTex;
		tex = new TextureRegion[11];
		for(int i = 0; i < 11; i++)
			tex[i] = TextureMgr.getInstance().getTexture(prefix + i);
	}
	
	public void setCenter(boolean center){
		this.center = center;
	}
	
	public FloatActor(TextureRegion texture){
		tex = texture.split(texture.getRegionWidth()/11, texture.getRegionHeight())[0];
	}
	
	public void setFloatNum(float floatNum) {
		this.floatNum = floatNum;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		Color old = batch.getColor().cpy();
		batch.setColor(getColor());
		// Going through the float's string and BigDecimal gives plain notation, so 1.0E-4 becomes
		// "0.0001", and a whole value such as 3 renders as "3.0".
		String num = new BigDecimal(Math.abs(floatNum) + "").toPlainString();
		
		float x = getX(),width = 0;
		int txw = 0;
		// The total width is measured before drawing so that centering can shift the start left by
		// half of it.
		for(int i = 0; i < num.length(); i++)
			width += tex[parseInt(num.charAt(i)+"")].getRegionWidth() * getScaleX();
		if(beforeTex != null){
			width += beforeTex.getRegionWidth() * getScaleX();
			if(center){
				x -= width/2;
			}
			txw = beforeTex.getRegionWidth();
			batch.draw(beforeTex, x, getY(), txw*getScaleX(), beforeTex.getRegionHeight()*getScaleX());
			// Digits start right after the prefix image.
			x += txw*getScaleX();
			
		}else{
			if(center){
				x -= width/2;
			}
		}
		for(int i = 0; i < num.length(); i++){
			int index = parseInt(num.charAt(i)+"");
			TextureRegion digit = tex[index];
			txw = digit.getRegionWidth();
			int txh = digit.getRegionHeight();
			
			batch.draw(digit, x,  getY(),  txw*getScaleX(), txh*getScaleY());
			x += tex[index].getRegionWidth() * getScaleX();
		}
		
		batch.setColor(old);
	}
	
	/*
	 * 转成int数字，遇到小数点转成10
	 */
	private int parseInt(String s){
		// Every character reaching here is a digit or '.', since the string comes from
		// toPlainString of a non-negative value.
		if(".".equals(s))
			return 10;
		return Integer.parseInt(s);
	}
}
