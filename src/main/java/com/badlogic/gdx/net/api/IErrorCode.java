package com.badlogic.gdx.net.api;

/**
 * Error codes returned by the server; ServerNotReady is 1, the others start at 10001.
 */
public interface IErrorCode
{
	/**
	 * 服务器未准备好, 请稍后
	 */
	int ServerNotReady = 1;
	/**
	 * 验证玩家Uid失败
	 */
	int UidVerifyFaild = 10001;
	/**
	 * 玩家数据库加载失败
	 */
	int PlayerDataLoadError = 10002;
	/**
	 * 服务器检测到无效的请求数据
	 */
	int InvalidParam = 10003;
	/**
	 * 未改动, 无需保存
	 */
	int NothingChanged = 10004;
	/**
	 * 空指针异常
	 */
	int NullPoint = 10005;
}
