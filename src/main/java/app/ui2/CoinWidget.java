/*
 * Coin counter that opens the shop screen on click and, every 0.1 seconds, resets its number to
 * the stored coin count while autoRefresh is on.
 */
package app.ui2;

import app.action.TimedAction;
import app.core.ItemStore;
import app.item.Item;
import app.listener.ClickAdapter;
import app.settings.ShopScreen;
import game.util.SceneUtil;
import s4.e;
import app.ads2.j2_2;

/**
 * 코인 수를 보여주는 위젯입니다. 위젯을 누르면 상점 창이 열립니다.
 */
public class CoinWidget extends AnimatedCounter {

	protected e icon;

	protected boolean autoRefresh = true;

	public CoinWidget(HudPanel panel) {
		super(panel);

		setValue(ItemStore.getCoinCount());
		icon = createPlusIcon();
		e0(new TimedAction(0.1f) {

			@Override
			public void onTick() {
				refreshAnimation();
			}
		});

		j2_2.l(this);

		g0(new ClickAdapter() {

			@Override
			public void onClick(q4.b_2 actor) {
				openTaskPanel();
			}
		});
	}

	@Override
	protected String getCoinImagePath()
	{
		return Item.Coin.getImagePath();
	}

	/**
	 * setValue jumps straight to the stored count and resets the target, so a setTarget animation
	 * lasts only until the next tick unless autoRefresh is off.
	 */
	protected void refreshAnimation()
	{
		if(autoRefresh) {
			setValue(ItemStore.getCoinCount());
		}
	}

	/**
	 * 상점 창을 엽니다.
	 */
	public void openTaskPanel()
	{
		new ShopScreen().P2();
	}

	public void collectCoin()
	{
		icon.c1();
		SceneUtil.disableTouch(this);
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}
}
