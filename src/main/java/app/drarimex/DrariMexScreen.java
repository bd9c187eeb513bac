/*
 * Main-menu entry button for the activity that opens a DrariMexPanel on tap and, every half
 * second, updates its countdown, red dot and its own visibility.
 */
package app.drarimex;

import app.action.TimedAction;
import app.ads2.GameUtil;
import app.core.ResourceManager;
import app.golden.ActiveManager;
import app.golden.PassManager;
import engine.scene.Actor;
import game.ui.MenuButton;

// 主界面砸金蛋活动入口按钮
public class DrariMexScreen extends MenuButton {

    public DrariMexScreen() {
        super(false);
        Actor icon = ResourceManager.createSpriteActor("images/ui/main/mainBtn/zadan.png");
        setIcon(icon);
        icon.setPosition(0, 7);

        showNameplate();
        showRedDot();

        // 点击打开活动面板
        setListener(this::onZadanTapped);

        ActiveManager activeManager = ActiveManager.getInstance();
        PassManager passManager = PassManager.getInstance();

        // 定时刷新倒计时、红点以及入口的显隐
        addAction(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                // Shown only while the activity is ongoing and PassManager has not shown every
                // pass.
                boolean active = activeManager.isOngoing() && !passManager.isAllShown();
                if (active) {
                    // The text is refreshed only while active, so a hidden button keeps its last
                    // countdown.
                    timerLabel.setText(GameUtil.formatCountdown(activeManager.getEndTime() - GameUtil.currentTime()));
                    // The dot marks progress the player has not yet seen: the shown pass index
                    // lags the current one.
                    redDot.setVisible(passManager.getShowPassIndex() != passManager.getPassIndex());
                }
                // setVisible is called only when visibility actually changes.
                if (active != DrariMexScreen.this.isVisible()) {
                    DrariMexScreen.this.setVisible(active);
                }
            }
        });
    }

    private void onZadanTapped(Actor actor) {
        openDrariMexScreen();
    }

    private void openDrariMexScreen() {
        new DrariMexPanel().showAndAdd();
    }
}
