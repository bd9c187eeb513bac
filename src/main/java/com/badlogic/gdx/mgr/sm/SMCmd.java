/*
 * A plain record with public mutable fields. The two-argument constructor leaves soundId at 0, and
 * the three-argument constructor sets it afterwards.
 */
package com.badlogic.gdx.mgr.sm;

/** 声音命令, 调用方放入命令表, 由线程播放器执行 */
public class SMCmd {
	public SMCmdType type;
	/** 音频路径, 不需要路径的命令为null */
	public String soundPath;
	/** SE_Stop_ID 要停止的音频id */
	public long soundId;

	public SMCmd(SMCmdType type, String filePath) {
		this.type = type;
		this.soundPath = filePath;
	}

	public SMCmd(SMCmdType type, String filePath, long soundId) {
		this(type, filePath);
		this.soundId = soundId;
	}
}
