/*
 * Builds the VIP dialog: a titled background, a countdown header, six benefit rows and three plan
 * cards, all placed through one shared LayoutHelper whose target each build step switches.
 * Clicking a card calls VipManager.purchase with clearTimeLabel as the cleanup step and
 * onPlanRewardGranted as the final callback. That callback plays an animated day-count label,
 * which ends by refreshing the countdown. Entering the dialog asks VipManager for the daily
 * reward, and when showing finishes the panel state is reset.
 */
package app.vip;

import app.action.TimedAction;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.item.Item;
import app.menu.AvatarManager;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.vip.VipManager.VipPlan;
import app.widget.TextLabelBuilder;
import com.badlogic.gdx.constants.S;
import game.util.StringUtil;
import input.ClickUtil;
import q4.b_2;
import r4.a_2;
import s4.d_2;
import s4.p_2;
import uikit.ActorUtil;
import uikit.ColorUtil;
import uikit.LayoutHelper;
import ui.widgets.StyledLabel;

/**
 * VIP会员面板
 */
public class VipPanel extends BaseDialog {

    /**
     * 标题栏
     */
    TitledDialog titledDialog;

    /**
     * 超级用户剩余时间
     */
    StyledLabel timeLabel;

    /**
     * 用于对内容节点进行简单的布局
     */
    LayoutHelper layout = new LayoutHelper(content3);

    /**
     * VIP 信息管理
     */
    VipManager vip = VipManager.getInstance();

    /**
     * 创建VIP 奖励面板
     */
    VipPanel() {
        closeOnHide = false;

        // Order matters: buildBackground creates titledDialog, which setTarget needs next, and
        // every later build step adds into it.
        buildBackground();
        layout.setTarget(titledDialog);
        buildTimeHeader();
        buildBenefits();
        buildPlanCards();
    }

    /**
     * 创建超级用户底部的单个套餐选项
     *
     * @param bgImagePath bg image path
     * @param cardName    card name
     * @param price       price
     * @param textColor   text color
     * @param targetPlan  套餐
     */
    private q4.e createPlanCard(String bgImagePath,
                                String cardName,
                                int price,
                                q2.b_2 textColor,
                                VipPlan targetPlan) {
        q4.e root = new q4.e();
        // Pointing the shared layout at this card means the caller has to set the target back to
        // titledDialog afterwards, as buildPlanCards does.
        layout.setTarget(root);

        s4.e bg = ResourceManager.createSpriteActor(bgImagePath);
        layout.addBackground(bg);

        // 月份
        TextLabelBuilder builder = new TextLabelBuilder();
        StyledLabel month = builder.withLabel(cardName, 43)
                .withColor(ColorUtil.rgb(250, 250, 0))
                .withPosition(0, -2, q2.b_2.i)
                .build();
        layout.addCenter(month, 0, +30);

        // 价格
        StyledLabel price2 = builder.withLabel(new StringBuilder().append(StringUtil.formatString("$ %.2f", (float) price / 100)).toString(), 32)
                .withColor(ColorUtil.rgb(247, 254, 210))
                .withPadding(1, textColor)
                .build();
        layout.addCenter(price2, 0, -20);

        // The click only starts the purchase; the reward and the label effect follow from
        // VipManager's callbacks.
        root.g0(ClickUtil.onClick(() -> purchasePlan(targetPlan)));
        return root;
    }

    /**
     * 创建属性信息Item
     *
     * @param iconImagePath 图标
     * @param text          text
     */
    private q4.e createBenefitItem(b_2 iconImagePath, String text) {
        // 构建单个Item
        q4.e root = new q4.e();
        LayoutHelper.setBackground(root, ResourceManager.createSpriteActor("images/ui/vip/tiaokuang.png"));

        LayoutHelper.placeAt(root, iconImagePath
                , 8, 15, 0);
        LayoutHelper.placeAt(root, new TextLabelBuilder()
                .withWrappedLabel(text, 25)
                .build(), 8, 80, 0);
        return root;
    }

    //region build
    private void buildPlanCards() {
        p_2 back = new p_2();
        back.r2(createPlanCard("images/ui/vip/lvdi.png", "1 Week", 799, ColorUtil.rgb(100, 125, 7), VipPlan.WEEK)).l(25).p();
        back.r2(createPlanCard("images/ui/vip/landi.png", "1 Month", 1999, ColorUtil.rgb(7, 63, 108), VipPlan.MONTH)).l(25).p();
        back.r2(createPlanCard("images/ui/vip/hongdi.png", "1 Year", 9999, ColorUtil.rgb(110, 12, 23), VipPlan.YEAR));

        back.q2();

        // createPlanCard left the layout targeting the last card root, so the target is set back
        // to titledDialog before the row is placed.
        layout.setTarget(titledDialog);
        layout.addAlign(back, 16, -45, -20);
    }

    /**
     * 创建背景图和标题
     */
    private void buildBackground() {
        titledDialog = new TitledDialog();
        titledDialog.titleBarImagePath = "images/ui/vip/biaotidi.png";

        titledDialog.build(ResourceManager.createSpriteActor("images/ui/vip/diban.png"), S.vip, this);
        // The title font grows by 0.1 over whatever scale the TitledDialog build set.
        titledDialog.getTitleLabel().setFontScale(titledDialog.getTitleLabel().getFontScale() + 0.1f);
        ActorUtil.setOrigin(titledDialog.getTitleLabel(), 1);
        titledDialog.getTitleLabel().setTextColor(ColorUtil.rgb(255, 247, 41));
        titledDialog.getTitleLabel().setShadow(0.05f);

        layout.add(titledDialog);
    }

    /**
     * 创建VIP权益列表
     */
    private void buildBenefits() {
        p_2 back = new p_2();
        b_2 iconBg = ResourceManager.createSpriteActor("images/ui/vip/daojudui.png");

        q4.e avatarRoot = new q4.e();
        AvatarManager.AvatarItem avatar = new AvatarManager.AvatarItem(1).setFrameVisible(true);
        // Icon sizes follow iconBg.t0(): the avatar uses it directly, and the bag and revive icons
        // use 6 less, so every row stays in proportion to iconBg.
        ActorUtil.scaleToHeight(avatar, iconBg.t0());
        LayoutHelper.setBackground(avatarRoot, avatar);
        LayoutHelper.placeAlign(avatarRoot, new TextLabelBuilder()
                .withWrappedLabel(S.name, 15)
                .withPadding(1, ColorUtil.rgb(208, 43, 0))
                .withColor(ColorUtil.rgb(255, 225, 0))
                .build(), 4);

        s4.e bagIcon = ResourceManager.createSpriteActor("images/ui/active/luckycoin/shop-xinyunbi-icon.png");
        ActorUtil.scaleToHeight(bagIcon, iconBg.t0() - 6);

        s4.e reviveIcon = ResourceManager.createSpriteActor(Item.Revive_Token.getImagePath());
        ActorUtil.scaleToHeight(reviveIcon, iconBg.t0() - 6);

        back.r2(createBenefitItem(avatarRoot, S.goldName + "!")).l(15).p();
        // iconBg is itself the icon of the random-prop row.
        back.r2(createBenefitItem(iconBg, S.randomProp1 + "!")).l(15).p();
        back.r2(createBenefitItem(bagIcon, S.everyday1000Coin + "!")).l(15).p();
        back.r2(createBenefitItem(reviveIcon, S.reviveCoinVip + "!")).l(15).p();
        back.r2(createBenefitItem(ResourceManager.createSpriteActor("images/ui/vip/noads.png"), S.noIntersititialAds + "!")).l(15).p();
        back.r2(createBenefitItem(ResourceManager.createSpriteActor("images/ui/vip/wushipin.png"), S.skipAdEveryday + "!")).l(15).p();

        back.q2();
        layout.addAlign(back, 8, 63, -24);
    }

    /**
     * 头部计时器显示
     */
    private void buildTimeHeader() {
        d_2 headerBack = new d_2();
        headerBack.t2(5);
        headerBack.P1(ResourceManager.createSpriteActor("images/ui/common/ty-daojishi-icon.png"));
        headerBack.P1(TextLabelBuilder.getInstance()
                .withLabel(S.vipTime + ":", 25)
                .withColor(ColorUtil.rgb(255, 228, 0))
                .build());

        timeLabel = TextLabelBuilder.getInstance()
                .withLabel(S.noVip, 27)
                .withColor(ColorUtil.rgb(36, 254, 2))
                .build();
        // refreshTimeLabel runs before the label joins the header, so the remaining time replaces
        // the S.noVip placeholder from the start.
        refreshTimeLabel();
        headerBack.P1(timeLabel);

        headerBack.q2();
        layout.addAlign(headerBack, 2, 0, -50);
    }
    //endregion

    /**
     * 清除时间标签
     */
    private void clearTimeLabel() {
        // Runs as the cleanup step that VipManager.purchase performs before granting;
        // showRewardEffect makes the same j0 call on timeLabel.
        timeLabel.j0();
    }

    /**
     * 购买vip后的奖励
     */
    private void onPlanRewardGranted(VipPlan targetPlan) {
        // Runs once VipManager's grant chain reaches newTask, which is after the rewards were
        // granted and the VIP state saved.
        showRewardEffect(targetPlan.getDays());
    }

    /**
     * 更新vip信息并刷新面板
     *
     * @param targetPlan 目标类型
     */
    private void purchasePlan(VipPlan targetPlan) {
        vip.purchase(targetPlan, this::clearTimeLabel, () -> onPlanRewardGranted(targetPlan));
    }

    /**
     * 刷新标签
     */
    private void refreshTimeLabel() {
        if (vip.isVip()) {
            // The text is set once immediately and then again by the TimedAction built with 0.2f,
            // so the label is correct before the first tick. Each call adds one more such action
            // to timeLabel; showRewardEffect calls this method again at its end, after its own j0
            // call on the label.
            timeLabel.setText(Temp.formatTime(vip.getRemainingTime()));
        } else {
            timeLabel.setText(S.noVip);
        }
        timeLabel.e0(new TimedAction(0.2f) {
            @Override
            public void onTick() {
                if (vip.isVip()) {
                    timeLabel.setText(Temp.formatTime(vip.getRemainingTime()));
                } else {
                    timeLabel.setText(S.noVip);
                }
            }
        });
    }

    private void showRewardEffect(Integer days) {
        timeLabel.j0();
        // from is built from half of timeLabel's G0() and t0() and passed through U0 with
        // titledDialog; its a and b are then used in the fourth step of the label's sequence.
        p3.m_2 from = timeLabel.U0(titledDialog, new p3.m_2(timeLabel.G0() * 0.5f, timeLabel.t0() * 0.5f));

        // The text is the day count followed by S.day, for example 30 for MONTH.
        b_2 actor = TextLabelBuilder.createLabel(
                days + S.day,
                27,
                ColorUtil.rgb(36, 254, 2));

        layout.setTarget(titledDialog);
        layout.add(actor);
        actor.p1(1);
        actor.w1(0);
        // this::refreshTimeLabel is the fifth argument of a_2.P, after the four steps built from
        // fixed sizes and from.
        actor.e0(a_2.P(
                a_2.H(1.2f, 1.2f, 0.35f),
                a_2.H(1, 1, 0.15f),
                a_2.m(0, -100, 0.2f, p3.f_2.j),
                a_2.s(from.a, from.b, 1, 0.3f, p3.f_2.h),
                a_2.D(this::refreshTimeLabel),
                a_2.w()));
    }

    @Override
    public void prepareShow() {
        super.prepareShow();
    }

    @Override
    protected void onShowFinished() {
        super.onShowFinished();
        // Resetting here closes a pending-renewal state and clears the first-popup flag, so
        // isPendingRenewal stays false until a new purchase.
        vip.resetPanelState();
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // Each entry asks for the daily reward; VipManager grants it only when no login is
        // recorded today, VIP is active and ready is set.
        vip.checkDailyReward();
    }
}
