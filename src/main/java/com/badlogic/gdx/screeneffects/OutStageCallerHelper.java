/*
 * Keeps one lazily created list of IOutStageCaller objects and walks it from the Runnable it adds
 * to RBMainScreen.stageRenderBeforCalls, disposing and dropping each caller whose isNeedDispose is
 * true and updating the rest. The first registerToManager call creates the instance, which
 * installs that hook. The instance is also stored in RM's disposable cache under its own class,
 * and its dispose releases every caller still listed.
 */
package com.badlogic.gdx.screeneffects;

import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * 独立于stage之外的update调用辅助类<br>
 * 
 * OutStageCallerHelper.registToManager(this);
 */
public class OutStageCallerHelper implements Disposable {

	private static OutStageCallerHelper instance;

	private final Array<IOutStageCaller> callers = new Array<IOutStageCaller>();

	private OutStageCallerHelper() {
		// 在每次Stage绘制前进行更新
		RBMainScreen.stageRenderBeforCalls.add(new Runnable() {
			@Override
			public void run() {
				updateCalls();
			}
		});
		RM.cacheDisposAdd(OutStageCallerHelper.class, this);
	}

	/**
	 * 实质执行注册事务
	 */
	private void _registToManager(IOutStageCaller _call) {
		callers.add(_call);
	}

	/**
	 * 获取单例
	 */
	private static OutStageCallerHelper getInstance() {
		if (instance == null) {
			instance = new OutStageCallerHelper();
		}
		return instance;
	}

	/**
	 * 提供给外部进行统一注册使用
	 */
	public static void registToManager(IOutStageCaller _call) {
		getInstance()._registToManager(_call);
	}

	private void updateCalls() {
		IOutStageCaller caller;
		for (int i = 0; i < callers.size; i++) {
			caller = callers.get(i);
			if (caller.isNeedDispose()) {
				caller.dispose();
				// Stepping i back after removeIndex makes the next pass read the element that
				// shifted into this slot, so no caller is skipped.
				callers.removeIndex(i);
				i--;
			} else {
				caller.outStageActUpdate();
			}
		}
	}

	@Override
	public void dispose() {
		for (IOutStageCaller call : callers) {
			try {
				call.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		callers.clear();
	}
}
