/*
 * Command kinds queued by SeThreadCmd and dispatched by SeThreadPlayer.execute.
 */
package com.badlogic.gdx.mgr.sm;

/** 声音任务表, 这个表是给音乐管理和线程播放器通信使用的 */
public enum SMCmdType{
	/** 音乐,音效 */
	SE_Play,
	SE_PlayLoop,
	SE_Stop,
	SE_Stop_ID,
	SE_ResumeAll,
	SE_PauseAll,
	SE_Stop_All,
	SE_UpdateOnOff;
}
