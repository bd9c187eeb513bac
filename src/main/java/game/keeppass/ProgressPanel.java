/*
 * Shows keep-pass progress as a panel with the current avatar icon, a light image over it, a bar
 * of three segments and an n/3 label, and opens a KeepPassScene for the same data on click.
 * completedCount is copied from data.getProgress() once in the constructor and never refreshed.
 * playProgressAnimation replays the newest step: it rolls the label and the last segment back to
 * the previous step, runs a timed action sequence, then restores the label and segment for
 * completedCount, swaps in that step's icon and starts a particle effect.
 */
package game.keeppass;

import app.ads2.Temp;
import app.ads2.UiFactory;
import app.core.ResourceManager;
import app.input.ClickListener;
import app.spine.AnchoredSprite;
import app.task.Callback;
import event.KeepPassData;
import game.util.SceneUtil;
import game.util.StringUtil;
import mapview.MapActor;
import math.f_2;
import q4.b_2;
import q4.e;
import r4.a_2;
import ui.widgets.StyledLabel;

public class ProgressPanel extends e {

    // Properties
    public final KeepPassData data;

    s4.e avatar;
    s4.e sparkIcon;
    s4.e[] progressSegments;
    StyledLabel progressLabel;
    /**
     * Completed steps copied at construction; the segment loop, the n/3 label and
     * playProgressAnimation all index from it.
     */
    int completedCount;

    /**
     * Panel showing the keep-pass progress
     */
    public ProgressPanel(KeepPassData data) {
        n2(false);
        this.data = data;

        // 当前进度
        this.completedCount = data.getProgress();

        // 背景
        Temp.setBackground(this, "images/ui/game/ks-huodong-diaopai.png");

        // 头像
        String iconName = data.getIconPath();
        // The starting icon comes from data.getIconPath, while the animation later switches to
        // KeepPassData.iconPathFor(completedCount).
        avatar = ResourceManager.loadImage(iconName);
        Temp.fitSize(avatar, 130);
        avatar.p1(1);
        P1(avatar);
        avatar.u1(G0() / 2f, 105, 1);
        avatar.e0(a_2.j(a_2.z(-360, 10)));

        // 头像上的中心图标
        sparkIcon = ResourceManager.loadImage("images/ui/active/keeppass/ls-icon-zhongxing.png");
        sparkIcon.A1(avatar.G0(), avatar.t0());
        sparkIcon.p1(1);
        P1(sparkIcon);
        SceneUtil.centerOn(sparkIcon, avatar);

        // 进度条底图
        b_2 barBg = ResourceManager.loadImage("images/ui/active/keeppass/jindutiao-di.png");
        P1(barBg);
        barBg.u1(G0() / 2f, 20, 1);

        // 三个步骤
        this.progressSegments = new s4.e[3];
        for (int i = 0; i < this.progressSegments.length; i++) {
            // Segment files are numbered from 1, so index i loads ls-diao-jindu(i+1).
            String segmentPath = StringUtil.format(
                    "images/ui/active/keeppass/ls-diao-jindu%d.png",
                    i + 1
            );

            s4.e segment = ResourceManager.loadImage(segmentPath);
            P1(segment);
            this.progressSegments[i] = segment;
            // Every segment at or past completedCount gets E1(false); with progress 1, only index
            // 0 keeps its loaded state.
            if (i >= completedCount) {
                segment.E1(false);
            }
        }
        // The middle segment is placed first because the outer two are placed from its H0 and y0
        // values.
        this.progressSegments[1].u1(G0() / 2f, 20, 1);
        this.progressSegments[0].u1(this.progressSegments[1].H0(), 20, 16);
        this.progressSegments[2].u1(this.progressSegments[1].y0(), 20, 8);

        // 进度数字
        this.progressLabel = UiFactory.createLabel(this.completedCount + "/3", 24, q2.b_2.e);
        this.progressLabel.setOutline(1, Temp.rgb(0x1d, 0x34, 0x08));
        P1(this.progressLabel);
        this.progressLabel.u1(G0() / 2f, 20, 1);

        Temp.prepareWidget(this);

        // Bind click
        bindClickAction();
    }

    private void bindClickAction() {
        g0(new ClickListener() {
            @Override
            public void clicked(b_2 actor) {
                // Each click builds a new KeepPassScene from the same data object.
                new KeepPassScene(data).show();
            }
        });
    }

    /**
     * Needs completedCount between 1 and 3, since index completedCount - 1 is used; for example
     * with 2 the label first reads 1/3 and segment 1 is switched off.
     */
    public void playProgressAnimation() {
        // 先显示上一进度
        progressLabel.d2((completedCount - 1) + "/3");
        progressSegments[completedCount - 1].E1(false);
        sparkIcon.w1(0);
        avatar.w1(0);
        avatar.j0();

        // 流程动画
        e0(a_2.N(
                a_2.e(1),  // 1s
                new Callback() {
                    @Override
                    public void run() {
                        sparkIcon.e0(a_2.O(
                                a_2.H(1, 1, 0.1f),                // 缩放到原始大小
                                a_2.e(0.4f),                      // 延迟 0.4 秒
                                a_2.t(
                                        a_2.H(2, 2, 0.4f),        // 放大到 2 倍
                                        a_2.P(                   // 抖动
                                                a_2.l(-2, -2, 0.05f),
                                                a_2.l(4, 0, 0.05f),
                                                a_2.l(-4, 4, 0.05f),
                                                a_2.l(4, 0, 0.05f),
                                                a_2.l(-4, -4, 0.05f),
                                                a_2.l(4, 0, 0.05f),
                                                a_2.l(-2, 2, 0.05f)
                                        )
                                ),
                                a_2.e(0.3f),                       // 延迟 0.3 秒
                                a_2.I(1, 1, 0.3f, f_2.R)           // 缩回原始大小
                        ));

                        // 头像特效动画
                        AnchoredSprite clickEffect = ResourceManager.loadSpine(
                                "images/ui/active/keeppass/effect/Zuma_Lite_fc.json"
                        );
                        // The spine effect is added to the panel, centered on the avatar and
                        // played once; the action attached next takes the length of animation 0 as
                        // its first argument.
                        ProgressPanel.this.P1(clickEffect);
                        SceneUtil.centerOn(clickEffect, avatar);
                        clickEffect.setAnimation(0, false);
                        clickEffect.e0(a_2.f(clickEffect.getAnimationDuration(0), a_2.w()));

                        // 头像变换动画
                        avatar.e0(a_2.N(
                                a_2.e(1.0f),              // 延迟 1 秒
                                a_2.H(2, 2, 0.2f),       // 放大到 2 倍
                                a_2.t(                   // 并行动画
                                        a_2.H(1, 1, 0.4f),
                                        a_2.A(-1800, 0.4f, f_2.G)
                                ),
                                a_2.j(a_2.z(-360, 2))
                        ));
                    }
                },
                a_2.e(1.5f),  // 1.5s
                new Callback() {
                    @Override
                    public void run() {
                        // 更新显示
                        progressLabel.d2(completedCount + "/3");
                        // These undo the rollback done before the sequence: with completedCount 2
                        // the label returns to 2/3 and segment 1 gets E1(true).
                        progressSegments[completedCount - 1].E1(true);
                        // Uses the same iconPathFor lookup as the reward cards in KeepPassScene,
                        // which pass index + 1, so the avatar ends on the icon of the step just
                        // completed.
                        avatar.S1(ResourceManager.loadDrawable(KeepPassData.iconPathFor(completedCount)));

                        // 显示动画
                        avatar.e0(a_2.f(0.2f, a_2.H(1, 1, 0.2f)));
                        sparkIcon.e0(a_2.f(0.2f, a_2.H(1, 1, 0.2f)));

                        // 播放粒子
                        MapActor particle = ResourceManager.loadParticle("images/ui/active/keeppass/effect/zuma2_ptlizi");
                        ProgressPanel.this.P1(particle);
                        SceneUtil.placeAtCenter(particle, avatar);
                        particle.start();
                    }
                }
        ));
    }

}
