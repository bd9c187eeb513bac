package com.badlogic.gdx.module.vip;

import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.utils.UU;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 主菜单VIP按钮
 */
public class VipBtn extends BaseMainBtn {

    /**
     * VIP 信息管理
     */
    VipService vip = VipService.getInstance();

    /**
     * Creates a new instance of VipBtn.
     */
    public VipBtn() {
        super(false);

        Actor sp = RM.image("images/ui/main/mainBtn/vip.png");
        addIcon(sp);
        sp.moveBy(0, 5);
        addLabelFloor();

        setClick(this::onVipButtonClicked);

        addDot();
        // Refreshes every 0.5 from the shared VipService, so the button follows purchases and
        // expiry without events. The red dot shows while the daily popup is due or a renewal is
        // pending.
        addAction(new TimeLoopAction(0.5f) {
            @Override
            public void loopCall() {
                VipBtn.this.setVisible(vip.isValid());
                if (vip.isVip()) {
                    lb.setText(UU.timeDMS(vip.getRemainTime()));
                } else {
                    lb.setText(S.vip);
                }

                dot.setVisible(vip.canClaimToday() || vip.isTip());
            }
        });
    }

    private void onVipButtonClicked(Actor actor) {
        tryOpenPanel();
    }

    /**
     * 显示VipDialog
     */
    public void tryOpenPanel() {
        // Level 18 here must match VipService.validLevel, checked in VipService.isOpen, or the toast
        // will name the wrong level.
        if (vip.isOpen()) {
            new VipDialog().showUp();
        } else {
            UU.tips(StringUtil.format(S.needPassLevel_$s, 18));
        }
    }

}
