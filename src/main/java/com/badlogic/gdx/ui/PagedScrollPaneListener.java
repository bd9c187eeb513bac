/*
 * Receives the page index a paged scroll pane has just scrolled to.
 */
package com.badlogic.gdx.ui;

public interface PagedScrollPaneListener {
	public void pageDown(int currentPageIndex);
}
