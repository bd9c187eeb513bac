/*
 * Listener that AnalyzeHelper notifies on milestone level passes and every tenth ad view.
 */
package com.badlogic.gdx.analyze;

public interface IAnalyzeSDK {
	/**
	 * 统计通关信息
	 * @param level
	 */
	void levelPassed(int level);
	void watchAdFullScreen10Times();
	void watchAdVideo10Times();
}
