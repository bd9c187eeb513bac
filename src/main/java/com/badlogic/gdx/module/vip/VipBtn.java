package app.vip;

import app.action.TimedAction;
import app.ads2.Temp;
import app.core.ResourceManager;
import com.badlogic.gdx.constants.S;
import game.ui.MenuButton;
import game.util.StringUtil;
import q4.b_2;

/**
 * 主菜单VIP按钮
 */
public class VipButton extends MenuButton {

    /**
     * VIP 信息管理
     */
    VipManager vip = VipManager.getInstance();

    /**
     * Creates a new instance of VipButton.
     */
    public VipButton() {
        super(false);

        b_2 sp = ResourceManager.createSpriteActor("images/ui/main/mainBtn/vip.png");
        setIcon(sp);
        sp.Y0(0, 5);
        showNameplate();

        setOnClick(this::onVipButtonClicked);

        showRedDot();
        // Refreshes every 0.5 from the shared VipManager, so the button follows purchases and
        // expiry without events. The red dot shows while the daily popup is due or a renewal is
        // pending.
        e0(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                VipButton.this.E1(vip.isReady());
                if (vip.isVip()) {
                    timerLabel.setText(Temp.formatTime(vip.getRemainingTime()));
                } else {
                    timerLabel.setText(S.vip);
                }

                redDot.E1(vip.shouldShowDailyPopup() || vip.isPendingRenewal());
            }
        });
    }

    private void onVipButtonClicked(b_2 actor) {
        tryOpenPanel();
    }

    /**
     * 显示VipPanel
     */
    public void tryOpenPanel() {
        // Level 18 here must match the 18 checked in VipManager.isLevelUnlocked, or the toast will
        // name the wrong level.
        if (vip.isLevelUnlocked()) {
            new VipPanel().showAndAdd();
        } else {
            Temp.showToast(StringUtil.formatString(S.needPassLevel_$s, 18));
        }
    }

}
