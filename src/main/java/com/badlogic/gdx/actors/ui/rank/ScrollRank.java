/*
 * Scrollable leaderboard base that shows a loading group, a failure group or itself, depending on
 * state. Once loaded, it also keeps a pinned copy of the player's row visible whenever the real
 * row scrolls out of view. Subclasses build the two status groups, fetch data in request and
 * provide userRow and userRowShow; state changes only through setState, retry and refresh. Each
 * frame, act runs updateUi, and in VICTORY it also runs updateShow and the pull-to-refresh check.
 * The status groups are built on the first attach and re-added beside the panel on every new
 * parent.
 */
package com.badlogic.gdx.actors.ui.rank;

import com.badlogic.gdx.actors.ui.ScrollPanelExtend;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import org.cnoom.gdx.util.ActorUtil;

/// 排行榜基类
public abstract class ScrollRank extends ScrollPanelExtend {
	RankRowAbstract userRow;
	RankRowAbstract userRowShow;

	enum ScrollPosition {
		SHOW, TOP, BOTTOM
	}

	public enum State {
		LOADING, ERROR, VICTORY
	}

	Group gpLoading;
	Group gpFail;
	/**
	 * Last pinned-row placement that was applied. A null value forces the next updateShow to apply
	 * one.
	 */
	ScrollPosition pos = null;

	protected State state = State.LOADING;

	public ScrollRank() {
		super(new Table());

	}

	/**
	 * Pull-to-refresh: hides the panel, returns to LOADING, and detaches the content actor and the
	 * pinned row before the subclass clears its content and requests again. Resetting pos makes
	 * the pinned row get placed afresh after the reload.
	 */
	private void refresh() {
		this.reset();
		this.setVisible(false);
		this.state = State.LOADING;
		this.pos = null;
		if (this.getActor() != null) {
			this.getActor().remove();
		}
		if (userRowShow != null) {
			userRowShow.remove();
		}
		clearContent();
		request();
	}

	private void updateShow() {

		// Treats getMaxY() - getScrollY() as the visible bottom edge in content coordinates, and
		// that value plus getHeight() as the top edge. A row below the window pins the copy to the
		// bottom, a row above pins it to the top, and otherwise the copy is hidden. Each branch
		// returns early when pos already matches, so alignment only runs on a change.
		if (userRow.getY() < getMaxY() - getScrollY()) {

			if (this.pos == ScrollPosition.BOTTOM) {
				return;
			}
			this.pos = ScrollPosition.BOTTOM;
			userRowShow.setVisible(true);
			ActorUtil.align(userRowShow, this, Align.bottom);
		} else if (userRow.getTop() > getMaxY() - getScrollY() + getHeight()) {

			if (this.pos == ScrollPosition.TOP) {
				return;
			}
			this.pos = ScrollPosition.TOP;
			userRowShow.setVisible(true);
			ActorUtil.align(userRowShow, this, Align.top);
		} else {

			if (this.pos == ScrollPosition.SHOW) {
				return;
			}
			this.pos = ScrollPosition.SHOW;
			userRowShow.setVisible(false);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateUi();
		// Row pinning and the refresh check only run while data is shown.
		if (state != State.VICTORY) {
			return;
		}
		if (userRow != null) {
			updateShow();
		}
		// 下拉超过顶部时刷新
		if (getScrollY() <= -getOverscrollDistance() && state == State.VICTORY) {

			refresh();
		}

	}

	public abstract void clearContent();

	public RankRowAbstract getUserRow() {
		return userRow;
	}

	public RankRowAbstract getUserRowShow() {
		return userRowShow;
	}

	protected abstract Group initGPFail();

	protected abstract Group initGPLoading();

	public abstract void request();

	/**
	 * Unlike refresh, this keeps the current content. The next act's updateUi swaps the loading
	 * group in and hides the panel.
	 */
	public void retry() {
		state = State.LOADING;
		request();
	}

	@Override
	protected void setParent(Group group) {
		super.setParent(group);
		// Detaches the status groups from the old parent on every reparent. gpFail is created
		// together with gpLoading, so checking one covers both.
		if (gpLoading != null) {
			gpLoading.remove();
			gpFail.remove();
		}
		if (group == null) {
			return;
		}
		// Built once and reused across parents. gpLoading is added last, so it draws above gpFail.
		if (gpLoading == null) {
			gpLoading = initGPLoading();
			gpFail = initGPFail();
		}
		gpFail.setVisible(false);
		this.setVisible(false);
		group.addActor(gpFail);
		group.addActor(gpLoading);
	}

	public void setState(State state) {
		this.state = state;
	}

	public void setUserRow(RankRowAbstract userRow) {
		this.userRow = userRow;
	}

	public void setUserRowShow(RankRowAbstract userRowShow) {
		this.userRowShow = userRowShow;
	}

	protected abstract void showVictory();

	/**
	 * 根据列表状态，设置界面显示 LOADING ，ERROR ，VICTORY 其他状态为初始状态或者非法状态，无动作
	 */
	public void updateUi() {
		// Each case acts only on a transition, judged by current visibility, so showVictory runs
		// once per switch into VICTORY; refresh hides the panel so it can run again. This requires
		// the status groups, which exist only after the panel is first attached to a parent.
		switch (state) {
		case LOADING:
			if (gpLoading.isVisible()) {
			} else {
				gpLoading.setVisible(true);
				gpFail.setVisible(false);
				this.setVisible(false);
			}
			break;
		case ERROR:
			if (gpFail.isVisible()) {
			} else {
				gpLoading.setVisible(false);
				gpFail.setVisible(true);
				this.setVisible(false);
			}
			break;
		case VICTORY:
			if (!this.isVisible()) {
				gpLoading.setVisible(false);
				gpFail.setVisible(false);
				this.setVisible(true);

				showVictory();
			}
			break;

		default:

			break;
		}
	}
}
