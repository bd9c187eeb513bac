/*
 * Builds the parts of the pass screen as nested Group classes, each reading PassDataService to
 * decide what to show. A PassLevelColumn stacks a paid PassCardView, a LevelBadge and a free
 * PassCardView, plus a PassCardFrame that marks the player's current level. Each card derives one
 * of three states and shows its spine cover, its check mark or its claim button to match. Claims
 * go through PassUiService, which receives the card's refresh callback. GoldTicket and
 * PassBuyBanner both open PassBuy, and the banner is one shared instance that a tapped UNLOCK paid
 * card shakes.
 */
package com.badlogic.gdx.active.actives.pass.ui;

import com.badlogic.gdx.active.actives.pass.data.PassData;
import com.badlogic.gdx.active.actives.pass.services.PassDataService;
import com.badlogic.gdx.active.actives.pass.services.PassUiService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class PassPartUI {


    /**
     * Promotional strip for the golden pass whose activate button opens PassBuy. It lays out its
     * background, title, a two-image table with a caption, a plus sign and the button, all once in
     * the constructor.
     */
    public static class GoldTicket extends Group {
        public GoldTicket() {

            GroupUtil groupUtil = new GroupUtil(this);

            groupUtil.addActorAndSize(RM.image("images/ui/active/pass/di.png"));

            FixLabel pass = LabelFactory.borderAuto(S.goldenPass, 170, 42, ColorUtil.color(254, 252, 141), 2, ColorUtil.color(119, 104, 77));

            groupUtil.addActor(pass, Align.topLeft, 55f, -10f);

            Table text = new Table();

            Image bigLife = RM.image("images/ui/active/pass/8life.png");

            text.add(bigLife).padRight(70);

            Image texiao = RM.image("images/ui/active/pass/daojudui.png");

            text.add(texiao).row();

            FixLabel gift = LabelFactory.noBorderAuto(S.activeToGetTreasure + "!", 235, 35, ColorUtil.color(255, 253, 110));

            text.add(gift).colspan(2).padTop(10);

            // Packing sizes the table to its cells' preferred size before it is positioned; an
            // unpacked Table has zero size, so aligning it to the left edge would misplace it.
            text.pack();

            groupUtil.addActor(text, Align.left, 50f, -25f);

            FixLabel plus = LabelFactory.border("+", 52, ColorUtil.color(255, 237, 199), 1, ColorUtil.color(0, 0, 0));

            groupUtil.addActor(plus);

            ActorUtil.align(plus, text, -20f, 10f);


            Btn active = new BtnLabel(CommonImageFactory.btnGreen(190, 70) ,LabelFactory.greenBtnFixLabel(S.active, 100, 38));

            groupUtil.addActor(active, Align.topRight, -30f , -30f);

            active.setClick((clickActor)->{
                BaseDialog baseDialog = new PassBuy();
                baseDialog.addDialogCall(new DialogCall(DialogCall.CallType.HideDone) {
                    @Override
                    public void call(BaseDialog dialog) {
                        // This runs only after the purchase dialog has fully hidden, and only if
                        // the pass is now bought. A cancelled purchase leaves the ticket shown,
                        // while a purchase hides it and moves its parent 100 units down on the y
                        // axis.
                        if (PassDataService.getInstance().userIsBuy()){
                            GoldTicket.this.setVisible(false);
                            GoldTicket.this.getParent().moveBy(0, -100);
                        }
                    }
                });
                baseDialog.showUp();
            });


        }
    }

    /**
     * Small banner that either offers the pass, with a title and an activate button, or shows a
     * check mark with the pass name once it is bought. getInstance hands out one shared instance
     * so cards can shake it.
     */
    static class PassBuyBanner extends Group {


        GroupUtil gu = new GroupUtil(this);
        /**
         * Reapplies visibility from the current purchase state; in the code shown it runs only
         * once, at the end of the constructor.
         */
        final CallBack refreshCallBack;

        private PassBuyBanner() {


            Image bg = RM.image("images/ui/active/pass/changhuangse.png");

            gu.addActorAndSize(bg);

            FixLabel pass = LabelFactory.noBorderAuto(S.goldenPass, 85, 25, UU.color(115, 5, 6));
            gu.addActor(pass, Align.top, 0f, -5f);

            BtnLabel activeBtn = new BtnLabel(CommonImageFactory.btnGreen(100, 26), LabelFactory.greenBtnFixLabel(S.active, 50, 24));

            gu.addActor(activeBtn, Align.bottom, 0f, 12f);

            activeBtn.setClick((clickActor)->{
                new PassBuy().showUp();
            });

            Image checkMark = RM.image("images/ui/common/gou.png");
            ActorUtil.resizeByScale(checkMark , 0.9f);
            gu.addActor(checkMark , Align.left , 40f ,0f);


            FixLabel goldenPassLabel = LabelFactory.noBorder(S.goldenPass, 20, UU.color(229, 93, 9));
            goldenPassLabel.setWidth(90);
            goldenPassLabel.setWrap(true);
            gu.addActor(goldenPassLabel , Align.right , -30f , 0f);

            refreshCallBack = () -> {
                refreshVisibility(pass ,activeBtn,checkMark ,goldenPassLabel );
            };

            refreshCallBack.call();
        }

        private static PassBuyBanner instance;

        public static void dismiss() {
            if (instance != null) {
                // Removal waits half a second, but the reference is cleared at once. A getInstance
                // call in that window builds a fresh banner while the old one is still on screen.
                instance.addAction(Actions.delay(0.5f , Actions.removeActor()));
                instance = null;
            }
        }
        public static PassBuyBanner getInstance() {
            if (instance == null) {
                instance = new PassBuyBanner();
            }
            return instance;
        }

        /**
         * Every widget follows the title's visibility. When not bought, the title and button show
         * and the check and label hide; when bought, it is the reverse.
         */
        private static void refreshVisibility(FixLabel pass,BtnLabel activeBtn,Image checkMark,FixLabel goldenPassLabel) {
            pass.setVisible(!PassDataService.getInstance().userIsBuy());
            activeBtn.setVisible(pass.isVisible());
            checkMark.setVisible(!pass.isVisible());
            goldenPassLabel.setVisible(!pass.isVisible());
        }
    }

    /**
     * One reward card, paid or free according to cardData.isPay(), which also picks the background
     * image. Its state decides which one of the spine cover, check mark or claim button is
     * visible.
     */
    static class PassCardView extends Group {

        GroupUtil gu = new GroupUtil(this);
        BtnClickGray grayClick;

        CallBack refreshCallBack;

        PassData.CardData cardData;
        CardState state;

        SkeletonActorExtend spine;
        Image checkImage;
        BtnLabel claimButton;

        PassCardView(PassData.CardData cardData) {



            // While the card is UNLOCK, a tap shakes the shared purchase banner for a paid card or
            // the card's own spine cover for a free one. The lambda reads cardData and spine only
            // when clicked, so assigning them later in the constructor is fine.
            grayClick = BtnClickGray.setClick(() -> {
                addSharkAnim(this.cardData.isPay() ? PassBuyBanner.getInstance() : spine);
            });

            // Handed to claimCard so the card can recompute its state and view after a claim.
            this.refreshCallBack = this::refresh;

            this.cardData = cardData;

            Image card = RM.image(cardData.isPay() ? "images/ui/active/pass/huangdi.png" : "images/ui/active/pass/landi.png");

            gu.addActorAndSize(card);

            spine = RM.loadSpine("images/ui/active/pass/zumalitePass_Card.json");
            gu.addActor(spine, Align.topRight, 2f, 0f);

            ItemContainLabel label = new ItemContainLabel(cardData.getReward(), 75);

            // Only time items keep a borderless label, and count items have their label nudged 10
            // units left.
            if (label.getType() != ItemContainLabel.Type.TIME_ITEM) {
                label.getLabel().setBorder(1, Color.BLACK);
            }

            label.getLabel().setFontColor(LabelFactory.LIGHT_BROWN);

            if (label.getType() == ItemContainLabel.Type.COUNT_ITEM) {
                label.getLabel().moveBy(-10, 0);
            }

            gu.addActor(label, 0f, 10f);


            checkImage = RM.image("images/ui/common/gou.png");

            ActorUtil.resizeByHeight(checkImage, checkImage.getHeight() - 5);


            gu.addActor(checkImage, Align.bottom, 0f, 10f);


            claimButton = new BtnLabel(CommonImageFactory.btnGreen(115, 35),
                    LabelFactory.greenBtnFixLabel(S.claim, 80, 35));

            claimButton.getLbTxt().resetSizeFill(70, 20);

            claimButton.setClick((actor) -> {
                claim(cardData, actor);
            });
            ActorUtil.align(claimButton.getLbTxt() , Align.center);

            gu.addActor(claimButton, Align.bottom, 0f, 5f);

            // The tap listener is always added here; updateView then removes it when the initial
            // state is not UNLOCK.
            addListener(grayClick);

            updateState();

            updateView();

        }

        private void refresh() {
            updateState();
            updateView();
        }

        private void claim(PassData.CardData cardData, Actor clickActor) {
            PassUiService.getInstance().claimCard(cardData, refreshCallBack);

        }

        // 播放动画
        public void playAnimation() {
            spine.playAnimation(1, false);
        }

        // 动画时间
        public float getAnimTime() {
            return spine.getAnimationDelay(1);
        }

        /**
         * A card is UNLOCK when its level is above the player's, or when it is paid and the pass
         * is not bought; otherwise its claimed flag decides. Example: with the player at level 3,
         * a level 5 card is UNLOCK. A free level 2 card not yet claimed is CAN_CLAIM, and becomes
         * CLAIMED once claimed. A card at level 3 counts as reached.
         */
        public void updateState() {
            PassDataService instance = PassDataService.getInstance();
            if (cardData.getLevel() > instance.getLevel() || (cardData.isPay() && !instance.userIsBuy())) {
                state = CardState.UNLOCK;
            } else {
                state = instance.isClaimed(cardData) ? CardState.CLAIMED : CardState.CAN_CLAIM;
            }
        }

        /**
         * Each state shows exactly one of the three widgets. Removing the listener is one-way,
         * because refresh never adds it back, so a card that leaves UNLOCK stops reacting to taps.
         */
        public void updateView() {

            spine.setVisible(state == CardState.UNLOCK);

            checkImage.setVisible(state == CardState.CLAIMED);

            claimButton.setVisible(state == CardState.CAN_CLAIM);


            if (state != CardState.UNLOCK) {
                removeListener(grayClick);
            }
        }

        enum CardState {
            CAN_CLAIM,
            CLAIMED,
            UNLOCK
        }

    }

    /**
     * Column for one level: the paid card on top, a free-style level badge in the middle and the
     * free card below, with a PassCardFrame on its right.
     */
    static class PassLevelColumn extends Group {


        final int level;
        final PassCardView paidCard;
        final PassCardView freeCard;

        final PassCardFrame frame;


        PassLevelColumn(final int level) {
            this.level = level;

            PassDataService instance = PassDataService.getInstance();

            Table card = new Table();

            paidCard = new PassCardView(instance.getPassData().getCardDataByLevel(level, true));
            freeCard = new PassCardView(instance.getPassData().getCardDataByLevel(level, false));

            card.add(paidCard).padTop(10).row();

            card.add(new LevelBadge(level, false)).padBottom(10).row();

            card.add(freeCard);

            card.pack();

            GroupUtil.addActorAndSize(this, card);



            frame = new PassCardFrame();

            // The frame is first placed against the column to read its right edge, which plus 5
            // units of margin gives the column's width, with the frame's height as the column's
            // height. The card and frame are then placed at the left and right edges, 6 units
            // lower.
            GroupUtil.addActor(this, frame, Align.right , Align.left, 0, 0);

            setSize(frame.getRight() + 5, frame.getHeight());

            GroupUtil.addActor(this, card, Align.left ,0f , -6f);

            GroupUtil.addActor(this, frame, Align.right , 0f ,-6f);

            // The frame appears only on the player's current level, and never when that level is
            // the pass's max level.
            frame.setVisible(instance.getLevel() == level && instance.getLevel() != instance.getPassData().getMaxLevel());

        }



        public void playAnimation() {
            paidCard.playAnimation();
        }

        /**
         * The free card always animates, while the paid card animates only if the pass is bought.
         * The callback runs after the free card's animation time, through a delayed action on this
         * column, and the frame is shown except on the max level.
         */
        public void show(CallBack callBack) {
            if (level != PassDataService.getInstance().getPassData().getMaxLevel()) {
                frame.show();
            }

            freeCard.playAnimation();
            if (PassDataService.getInstance().userIsBuy()) {
                paidCard.playAnimation();
            }
            addAction(Actions.delay(freeCard.getAnimTime(), Actions.run(callBack::call)));
        }
    }

    /**
     * Marker for the current level made of a pass image and a lock image, with animated show and
     * hide.
     */
    static class PassCardFrame extends Group {

        GroupUtil gu = new GroupUtil(this);
        Image passImage, lockImage;

        PassCardFrame() {

            passImage = RM.image("images/ui/active/pass/pass.png");
            passImage.setOrigin(Align.center);
            gu.addActorAndSize(passImage);

            lockImage = RM.image("images/ui/active/pass/pass-dengjisuo.png");
            gu.addActor(lockImage);
        }

        /**
         * fadeOut(0) makes the group transparent at once. Then, over 0.3 seconds, the pass image
         * grows from zero height about its center while the whole group fades in.
         */
        public void show() {
            // 动画
            setVisible(true);
            addAction(Actions.fadeOut(0));
            passImage.setScaleY(0);
            passImage.addAction(Actions.scaleTo(1, 1, 0.3f));
            addAction(Actions.fadeIn(0.3f));
        }

        /**
         * The pass image collapses vertically over 0.3 seconds, and the lock fades between 0.3 and
         * 0.5 seconds. At 0.5 seconds the group is hidden and hideDone runs.
         */
        public void hide(CallBack hideDone) {
            passImage.addAction(Actions.scaleTo(1, 0, 0.3f));

            lockImage.addAction(Actions.delay(0.3f, Actions.fadeOut(0.2f)));

            addAction(Actions.sequence(Actions.delay(0.5f, Actions.visible(false)) , Actions.run(hideDone::call)));
        }
    }


    /**
     * Progress bar for one level: a nine-patch fill 280 wide, scaled from its left edge by golden
     * collected over golden needed, with a medal, a paid level badge and a text fraction.
     */
    static class GoldenProgressBar extends Group {

        Image progressImage;

        LevelBadge levelBadge;

        GoldenProgressBar(int level) {

            GroupUtil gu = new GroupUtil(this);
            PassDataService instance = PassDataService.getInstance();

            // 背景
            Image bg = RM.image("images/ui/active/pass/jindutiao-di.png");
            gu.addActorAndSize(bg);

            progressImage = RM.imageNp("images/ui/active/pass/jindutiao.png", 280,37,13 , 13 , 13 , 13);
            progressImage.setOrigin(Align.left);
            // The float cast avoids integer division, which would give 0 for any partial progress.
            // Example: 30 collected of 120 needed gives scaleX 0.25 and the label 30/120.
            progressImage.setScaleX((float) instance.getGolden() / instance.getLevelNeedGolden(level));
            gu.addActor(progressImage, 0f, 1.5f);

            Image medal = RM.image("images/ui/active/pass/jiangpai.png");
            gu.addActor(medal, Align.left, 1, 0, 0);

            levelBadge = new LevelBadge(level, true);
            gu.addActor(levelBadge , Align.right, 1, 0, 0);


            FixLabel fraction = LabelFactory.border(instance.getGolden() + "/" + instance.getLevelNeedGolden(level), 30, Color.WHITE, 1, ColorUtil.color(87, 72, 121));
            gu.addActor(fraction);



            // At the max level the bar is forced full and the label shows needed/needed, whatever
            // golden the service reports.
            if(instance.getLevel() == instance.getPassData().getMaxLevel()){
                fraction.setText(instance.getLevelNeedGolden(level) + "/" + instance.getLevelNeedGolden(level));
                progressImage.setScaleX(1);
            }

        }
    }

    /**
     * Level number on a round background, paid or free. Level 0 hides the number and adds a
     * separate image instead.
     */
    static class LevelBadge extends ImageLabel {

        static String freeBgPath = "images/ui/active/pass/shuzidi1.png";
        static String payBgPath = "images/ui/active/pass/shuzidi3.png";

        static Color numberColor = UU.color(157, 83, 0);

        public LevelBadge(int num, boolean isPay) {
            super(RM.image(isPay ? payBgPath : freeBgPath),
                    LabelFactory.borderAuto(String.valueOf(num), 0, 0, LabelFactory.PROP_LABEL_COLOR,1, numberColor));

            if (num == 0) {
                getLabel().setVisible(false);
                GroupUtil.addActor(this, RM.image("images/ui/active/pass/xingdi.png"));
            } else {
                getLabel().resetSizeFill(getWidth(), getHeight() * 0.6f);
                ActorUtil.align(getLabel(), Align.center , 0f ,1f);
            }

            // Paid badges are never gray; free badges are gray only above the player's level. With
            // the player at level 3, badge 4 is gray and badge 3 is not.
            isGray = isPay ?  false :  num > PassDataService.getInstance().getLevel();
        }
    }


    /**
     * Skipped while the actor already has actions, so repeated taps cannot stack shakes. The moves
     * +10, −20, +15, −10 and +5 sum to zero over 0.65 seconds, so the actor ends at its starting
     * x.
     */
    private static void addSharkAnim(Actor actor) {
        if (actor.hasActions()) {
            return;
        }
        Interpolation in = Interpolation.sineOut;
        actor.addAction(Actions.sequence(
                Actions.moveBy(10, 0, 0.1f, in),
                Actions.moveBy(-20, 0, 0.2f, in),
                Actions.moveBy(15, 0, 0.15f, in),
                Actions.moveBy(-10, 0, 0.1f, in),
                Actions.moveBy(5, 0, 0.1f, in)
        ));
    }
}
