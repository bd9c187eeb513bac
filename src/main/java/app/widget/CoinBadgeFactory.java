/*
 * Builds SlotFrame counters that pair an icon with a label; a caller callback rewrites the label
 * every 0.5s. createCallbackBadge uses the timer icon through createCoinBadge. createIconBadge
 * uses the icon it is given and widens the frame to make room for a countdown icon placed by
 * BadgeLayout.
 */
package app.widget;

import app.action.TimedAction;
import app.ads2.Temp;
import app.ads2.UiFactory;
import app.callback.Consumer;
import app.layout.BadgeLayout;
import app.ui2.SlotFrame;
import ui.base.Button;
import ui.widgets.StyledLabel;

public class CoinBadgeFactory {
    public static SlotFrame createCallbackBadge(Consumer<StyledLabel> callback) {
        var coinLabel = UiFactory.createFontLabel("123", 18, Temp.colorOf(252, 238, 203));
        // 每 0.5 秒回调刷新文本
        coinLabel.addAction(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                callback.accept(coinLabel);
            }
        });
        return createCoinBadge(coinLabel);
    }


    /**
     * 创建图标计数器
     */
    public static SlotFrame createIconBadge(Button icon, Consumer<StyledLabel> callback) {
        var coinLabel = UiFactory.createFontLabel("123", 18, Temp.colorOf(252, 238, 203));
        // 每 0.5 秒回调刷新文本
        coinLabel.addAction(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                callback.accept(coinLabel);
            }
        });
        var coinBadge = new SlotFrame(icon, coinLabel);

        // 计时图标
        var countdownIcon = IconFactory.createCountdownIcon();
        // 让开图标
        coinBadge.setWidth(coinBadge.getWidth() + countdownIcon.getWidth() * 0.5F);
        // 子项右移
        for (var it : coinBadge.getChildren()) {
            it.translate(countdownIcon.getWidth() * 0.5F, 0);
        }
        BadgeLayout.layout(coinBadge, countdownIcon, 8);
        return coinBadge;
    }

    /**
     * 创建计时条
     */
    public static SlotFrame createCoinBadge(StyledLabel coinLabel) {
        var moneyIcon = IconFactory.createTimerIcon();
        var coinGroup = new SlotFrame(moneyIcon, coinLabel);
        // The frame is offset by (22, 2) inside the group.
        coinGroup.getFrame().translate(22, 2);
        return coinGroup;
    }
}
