/*
 * Drives a result screen through LOADING, ERROR and VICTORY states, polled on every frame from
 * act. updateState switches view visibility once per state change and calls onVictory when the
 * screen first becomes shown. In VICTORY, the result panel's position is compared with the visible
 * window, and a second panel slides in from the top or bottom while the result is out of view.
 * Once the offset reaches -maxOffset, the screen resets to LOADING and calls onClose then onStart.
 * setupStage must run before act, because updateState reads both views.
 */
package app.screen.base;

import app.ui2.UiScreen;
import layout.EffectUtil;
import scene.GameStage;
import view.DebugMenu;

/**
 * 结果屏幕框架,包括加载中,错误和结果三种状态;
 * 结果面板移出可见区域时,在上方或下方显示提示面板
 */
public abstract class ResultScreen extends UiScreen {

	enum PanelPosition {
		SHOW,
		TOP,
		BOTTOM
	}

	public enum ScreenState {
		LOADING, ERROR, VICTORY
	}

	ResultPopup panel, resultPanel;
	/**
	 * Starts as null, matching none of the positions, so the first check always applies one.
	 */
	PanelPosition panelPosition = null;

	protected ScreenState state = ScreenState.LOADING;
	GameStage loadingView, errorView;

	public ResultScreen() {
		super(new DebugMenu());
	}

	private void reset() {
		clearInput();
		setVisible(false);
		state = ScreenState.LOADING;
		panelPosition = null;
		if(getCurrentView()!=null) {
			getCurrentView().clearActions();
		}
		if (panel != null) {
			panel.clearActions();
		}
		onClose();
		onStart();
	}


	private void updatePanelPosition() {
		// The window's lower edge is screenHeight - offset. For example, with a height of 720 and
		// an offset of 100, a result panel whose Y is below 620 counts as below the window.
		if (resultPanel.getY() < getScreenHeight() - getOffset()) {
			// Returning early when the position is unchanged keeps the slide from restarting on
			// every frame.
			if (panelPosition == PanelPosition.BOTTOM) return;
			panelPosition = PanelPosition.BOTTOM;
			panel.setVisible(true);
			EffectUtil.slideTo(panel, this, 4);
		} else if (resultPanel.getTop() > getScreenHeight() - getOffset() + getHeight()) {
			if (panelPosition == PanelPosition.TOP) return;
			panelPosition = PanelPosition.TOP;
			panel.setVisible(true);
			EffectUtil.slideTo(panel, this, 2);
		} else {
			if (panelPosition == PanelPosition.SHOW) return;
			panelPosition = PanelPosition.SHOW;
			panel.setVisible(false);
		}
	}

	public abstract void onClose();


	protected abstract GameStage createErrorView();

	protected abstract GameStage createLoadingView();

	public ResultPopup getResultPanel() {
		return resultPanel;
	}

	public ResultPopup getPanel() {
		return panel;
	}

	protected abstract void onVictory();

	@Override
	public void act(float delta) {
		super.act(delta);
		updateState();
		// Position tracking and reset only run in the VICTORY state.
		if (state != ScreenState.VICTORY) return;
		if (resultPanel != null) {
			updatePanelPosition();
		}
		if (getOffset() <= -getMaxOffset() && state == ScreenState.VICTORY) {
			// Resets when the content is scrolled to its limit, which puts the screen back to
			// LOADING and restarts it through onStart.
			reset();
		}
	}

	public abstract void onStart();

	public void restart() {
		// Unlike reset, this keeps the current input, visibility and panel position, and only
		// changes the state and restarts.
		state = ScreenState.LOADING;
		onStart();
	}

	public void setState(ScreenState state) {
		this.state = state;
	}

	public void setResultPanel(ResultPopup resultPanel) {
		this.resultPanel = resultPanel;
	}


	public void setPanel(ResultPopup resultPanel) {
		this.panel = resultPanel;
	}

	public void updateState() {
		switch (state) {
		case LOADING:
			// The isShowing check makes each branch act once per state change rather than on every
			// frame.
			if (!loadingView.isShowing()) {
				loadingView.setVisible(true);
				errorView.setVisible(false);
				setVisible(false);
			}
			break;
		case ERROR:
			if (!errorView.isShowing()) {
				loadingView.setVisible(false);
				errorView.setVisible(true);
				setVisible(false);
			}
			break;
		case VICTORY:
			if (!isShowing()) {
				loadingView.setVisible(false);
				errorView.setVisible(false);
				setVisible(true);
				// Called each time the screen goes from hidden to shown while in VICTORY.
				onVictory();
			}
			break;
		}
	}
	
	@Override
	protected void setupStage(GameStage theStage) {
		super.setupStage(theStage);
		loadingView = createLoadingView();
		errorView = createErrorView();
		// Only the error view is hidden here. The loading view keeps its default visibility, and
		// the screen itself starts hidden until VICTORY.
		errorView.setVisible(false);
		this.setVisible(false);
		theStage.addActor(errorView);
		theStage.addActor(loadingView);
	}
}
