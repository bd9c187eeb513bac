package com.badlogic.gdx.screeneffects;

import com.badlogic.gdx.utils.Disposable;

/**
 * 独立于stage之外的update调用<br>
 * 使用OutStageCallerHelper进行注册使用
 */
public interface IOutStageCaller extends Disposable {
	/**
	 * 进行Update
	 * <li>OutStageCallerHelper会先根据isNeedDispose()返回结果判断是否要进行update</li>
	 * <li>也就是说:isNeedDispose为true后不会执行Update,而是执行Dispose并移除</li>
	 */
	void outStageActUpdate();

	/**
	 * 判断是否需要进行Dispose<br>
	 * 被Dispose后就不需要再进行Update了
	 */
	boolean isNeedDispose();
}
