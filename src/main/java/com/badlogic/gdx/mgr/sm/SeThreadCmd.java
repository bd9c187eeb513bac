/*
 * Callers on any thread add sound commands to cmdList under lockSign. A thread started in the
 * constructor polls about every 10 ms: it moves pending commands into execList under the lock,
 * then runs them in order through one SeThreadPlayer outside the lock. dispose ends the loop,
 * drops commands not yet moved, waits for the thread and only then disposes the player.
 */
package com.badlogic.gdx.mgr.sm;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/** 声音线程管理器. 把调用方的声音命令放入命令表,
 * 由声音线程取出交给线程播放器执行. */
public class SeThreadCmd implements Disposable {

	/**锁对象,多线程共享资源时使用*/
	final Object lockSign = new Object();
	
	/** 命令表, 来备存要播放的音频命令.  */
	Array<SMCmd> cmdList = new Array<SMCmd>();
	
	/** 当前线程要处理的命令. */
	Array<SMCmd> execList = new Array<SMCmd>();

	/** 线程是否工作中 */
	private volatile boolean isThreadWorking = true;

	/** 声音线程, 循环处理命令表 */
	private Thread playThread;
	/** 真实的音频播放器 */
	private SeThreadPlayer executor;

	/** 创建音频线程 */
	public SeThreadCmd()
	{
		executor = new SeThreadPlayer();
		playThread = new Thread("SoundPlay") {
			public void run()
			{
				while(isThreadWorking) {
					try {
						playThreadRun();
						// Each exception is printed and the loop keeps going, including an
						// InterruptedException from the sleep; only isThreadWorking ends it.
						Thread.sleep(10);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		playThread.start();
	}


	/**释放音频线程*/
	@Override
	public void dispose()
	{
		// 释放后本类内数据不能再用
		isThreadWorking = false;
		// Commands already moved to execList still run before the thread sees the flag; only those
		// still in cmdList are dropped.
		synchronized (lockSign) {
		    cmdList.clear();
        }
		try {
			// Joining first keeps the player from being disposed while the sound thread may still
			// be executing on it.
			playThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		executor.dispose();
	}

    /**暂停所有音频*/
	public void pauseAll()
	{
		addCmd(SMCmdType.SE_PauseAll);
	}

    /** 循环处理接受任务消息,并处理*/
	protected void playThreadRun()
	{
		// 新指令列表
		synchronized (lockSign) {
		    // Moving commands out and then releasing the lock lets callers keep adding while the
		    // commands execute.
		    if (cmdList.size > 0) {
                execList.addAll(cmdList);
                cmdList.clear();
            }
		}

		// 依次处理指令列表, 在主线程把指令放到指令列表里，
		// 在声音线程把指定列表中的命令取出执行
		while (execList.size > 0) {
			// Removing from index 0 runs commands in the order they were added.
			executor.execute(execList.removeIndex(0));
		}
		
	}

	/**恢复所有音频*/
	public void resumeAll()
	{
		addCmd(SMCmdType.SE_ResumeAll);
	}
	/**循环播放音频*/
	public void seLoop(String filePath)
    {
		addCmd(SMCmdType.SE_PlayLoop, filePath);
	}

	/** 播放音频 */
	public void sePlay(String filePath)
    {
		addCmd(SMCmdType.SE_Play, filePath);
	}

    /**停止播放*/
	public void seStop(String filePath)
    {
		addCmd(SMCmdType.SE_Stop, filePath);
	}
	
	/** 停止指定id的音频 */
	public void soundStop(String filePath, long soundId)
    {
		addCmd(SMCmdType.SE_Stop_ID, filePath, soundId);
	}
	
	/** 停止所有音频 依次调用循环SoundEx的stopALL方法*/
	public void stopAllSE()
    {
		addCmd(SMCmdType.SE_Stop_All, null);
	}
	
	/** 更新所有音频的音量 */
	public void updateSoundOnOff()
    {
		addCmd(SMCmdType.SE_UpdateOnOff, null);
	}

	/** 封装一个命令类, 用来在命令列表维护使用*/
	private void addCmd(SMCmdType type)
	{
		addCmd(type, null);
	}
	
	/** 封装一个命令类, 用来在命令列表维护使用*/
	private void addCmd(SMCmdType type, String filePath)
	{
		synchronized (lockSign) {
            cmdList.add(new SMCmd(type, filePath));
        }
	}
	
	/** 封装一个命令类, 用来在命令列表维护使用*/
	private void addCmd(SMCmdType type, String filePath, long id)
	{
		synchronized (lockSign) {
            cmdList.add(new SMCmd(type, filePath, id));
        }
	}

}
