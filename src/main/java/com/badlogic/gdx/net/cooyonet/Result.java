/*
 * Holds a response either as a text message or as raw bytes; each constructor fills one field and
 * leaves the other null.
 */
package com.badlogic.gdx.net.cooyonet;

public class Result {
	private String message;
	private byte[] result;

	public String getMessage() {
		return message;
	}
	
	public byte[] getResult() {
		return result;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setResult(byte[] result) {
		this.result = result;
	}

	public Result(String msg) {
		setMessage(msg);
	}
	
	public Result(byte[] result) {
		setResult(result);
	}
}
