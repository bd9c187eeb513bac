/*
 * Callback that receives the room ID returned by the server.
 */
package com.badlogic.gdx.net.api;

public interface INetRoomSetCall
{
	public void setServerReturnRoomID(int roomID);

}
