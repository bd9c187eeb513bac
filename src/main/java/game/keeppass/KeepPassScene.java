/*
 * Builds a modal dialog for the keep-pass event: a titled frame holding three reward cards, a
 * hint, an optional countdown and a continue button that hides the dialog. The constructor stores
 * the data before buildContent runs, since the cards and the countdown read it. The card at
 * progress minus one gets the active background and an extra light image over its icon.
 * animateShow marks and saves the intro as shown on the first showing, and onEnter recenters the
 * frame each time the scene is entered.
 */
package game.keeppass;

import com.badlogic.gdx.constants.S;

import app.action.TimedAction;
import app.ads2.LayoutUtil;
import app.ads2.Temp;
import app.ads2.UiFactory;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.settings.TitleDialog;
import app.ui.BaseDialog;
import app.ui2.PositionedNode;
import event.KeepPassData;
import game.util.SceneUtil;
import q4.b_2;
import q4.e;
import r4.a_2;
import servertime.ServerTime;
import ui.widgets.StyledLabel;

public class KeepPassScene extends BaseDialog {

    // Properties
    public final KeepPassData data;
    /**
     * Only set when the data has a positive end time; otherwise it stays null and no countdown
     * runs.
     */
    StyledLabel timerLabel;
    TitleDialog rootGroup;

    /**
     * Init
     */
    public KeepPassScene(KeepPassData data) {
        super();

        // Init
        closeOnHide = true;
        this.data = data;

        // Create rootGroup
        this.rootGroup = new TitleDialog(675, 490, S.activeKeepPass, this);
        this.content3.P1(this.rootGroup);

        // Build content
        buildContent();

        // Sort z-order
        this.rootGroup.getTitleActor().O1();
    }

    // 构建奖励项
    private e buildRewardItem (int index) {
        // Progress counts from one, so progress 2 makes index 1, the second card, active; progress
        // 0 matches no card and all three use the plain background.
        boolean isActive = (this.data.getProgress() - 1 == index);

        e item = SceneUtil.createGroup();

        // 卡片背景
        if (isActive) Temp.setBackground(item, "images/ui/active/keeppass/ls-help-xianshidi2.png");
        else Temp.setBackground(item, "images/ui/active/keeppass/ls-help-xianshidi1.png");

        // 支杆
        b_2 ribbon = ResourceManager.loadImage("images/ui/active/keeppass/ls-help-fengchegan.png");
        item.P1(ribbon);
        ribbon.t1(item.G0() / 2f, 6);

        // 奖励图标
        b_2 icon = ResourceManager.loadImage(KeepPassData.iconPathFor(index + 1));
        Temp.fitSize(icon, 100);
        icon.p1(1);
        item.P1(icon);
        icon.u1(ribbon.I0(1), ribbon.D0(), 1);

        // 激活高亮
        if (isActive) {
            icon.e0(a_2.j(a_2.z(-360, 1)));
            b_2 light = ResourceManager.loadImage("images/ui/active/keeppass/ls-icon-zhongxing.png");
            light.A1(icon.G0(), icon.t0());
            item.P1(light);
            SceneUtil.centerOn(light, icon);
        } else {
            icon.e0(a_2.j(a_2.z(-360, 10)));
        }

        // 箭头
        b_2 arrow = ResourceManager.loadImage("images/ui/active/keeppass/ls-help-jiantou.png");
        item.P1(arrow);
        arrow.u1(item.G0() / 2f, 180, 1);

        // 数量底板
        b_2 qtyBg = ResourceManager.loadImage("images/ui/active/keeppass/ls-youxinei.png");
        item.P1(qtyBg);
        qtyBg.u1(item.G0() / 2f, item.t0() - 70, 1);

        // 数量文字
        StyledLabel qtyText = UiFactory.createBoldLabel("x" + data.getRewardCounts()[index], 28, q2.b_2.e);
        // The count label reads the same index as the card, so a count of 5 shows as x5; the
        // counts array must hold at least three entries or index 2 throws.
        qtyText.setOutline(1, q2.b_2.i);
        item.P1(qtyText);
        qtyText.t1(qtyBg.y0(), qtyBg.J0());

        this.rootGroup.P1(item);
        return item;
    }

    // 构建内容
    private void buildContent() {
        // With no data the method returns before adding anything, the continue button included.
        if (this.data == null) return;

        // Exactly three cards are built, matching icon paths 1 to 3; spreadHorizontally then gets
        // a total width of three times the first card's G0 value.
        e[] items = new e[3];
        for (int i = 0; i < 3; i++) {
            items[i] = buildRewardItem(i);
        }

        // 排列奖励项
        LayoutUtil.spreadHorizontally(items[0].G0() * 3, this.rootGroup.G0() / 2f, this.rootGroup.t0() - 208, items);

        // 描述文字
        StyledLabel hint = UiFactory.createLabel(S.activeKeepPassInfo, 24, Temp.rgb(0xfd, 0xef, 0xcf));
        hint.f2(true);
        hint.F1(470);
        this.rootGroup.P1(hint);
        hint.u1(this.rootGroup.G0() / 2f, 90, 1);

        // 倒计时
        if (this.data.getEndTime() > 0) {
            // 时间底板
            b_2 timeBg = ResourceManager.loadImage("images/ui/active/keeppass/ls-xiangxi-daojishidi.png");
            // Reached only when getEndTime is above zero; a zero or negative end time leaves out
            // the background, the clock and the timer label.
            this.rootGroup.P1(timeBg);
            timeBg.t1(0, 420);

            // 时钟图标
            b_2 clock = ResourceManager.loadImage("images/ui/c/ty-daojishi-icon.png");
            Temp.fitSize(clock, 30);
            this.rootGroup.P1(clock);
            clock.u1(timeBg.H0() + 20, timeBg.K0(1), 1);

            // 倒计时文字
            this.timerLabel = UiFactory.createLabel("00:00:00", 20, hint.V1().b);
            this.timerLabel.Y1(8);
            this.rootGroup.P1(this.timerLabel);
            this.timerLabel.u1(clock.y0() + 5, timeBg.K0(1), 8);

            // 动态倒计时动画
            this.timerLabel.e0(new TimedAction(1) {
                @Override
                public void onTick() {
                    // Each tick recomputes the remaining time from the server clock instead of
                    // counting down locally; once now reaches end, the label switches to S.end and
                    // done is set.
                    long end = data.getEndTime();
                    long now = ServerTime.now();

                    if (now < end) {
                        timerLabel.d2(Temp.formatDuration(end - now));
                    } else {
                        timerLabel.d2(S.end);
                        timerLabel.Y1(1);
                        done = true;
                    }
                }
            });
        }

        // "继续" 按钮
        PositionedNode c = UiFactory.createButton(S._continue);
        this.rootGroup.P1(c);
        c.u1(this.rootGroup.G0() / 2f, 0, 1);
        c.setOnClick(new Consumer<b_2>() {
            @Override
            public void accept(b_2 actor) {
                tryHide(true);
            }
        });
    }


    @Override
    public void onEnter() {
        SceneUtil.placeAtCenter(rootGroup, this);
    }

    @Override
    protected void animateShow() {
        // The flag is saved only on the first showing; later showings go straight to the base
        // animation.
        if (!this.data.isIntroShown()) {
            this.data.markIntroShown();
            this.data.save();
        }

        super.animateShow();
    }

}
