package com.badlogic.gdx.net.api;

/**
 * Callback that receives the server's answer to a registration request.
 */
public interface INetRegistUserRetCall
{
	/**
	 * 注册之后收到反馈
	 * @param isOk 是否注册成功
	 * @param uid 注册后反馈的uid
	 */
	public void registResult(boolean isOk, int uid);

}
