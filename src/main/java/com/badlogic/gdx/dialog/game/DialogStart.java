/*
 * Builds the level-start dialog: a titled box with a play button, a clickable egg, a row of three
 * start props the player can toggle, and a column of hanging tag boxes that slides down from the
 * top edge. Opening the egg runs clicked, then a rewarded video, then onAdResult, then the egg's
 * open animation, whose callback runs freeGet to draw rewards and showGet to fly their icons to
 * their targets. Each PropBox redraws itself from its own flags on a 0.02s loop, so setting
 * selected or given is enough to change its look. Choices are recorded in the shared lists
 * useStartProps and freeStartProps of GameM.gameData(). The constructor must finish additional()
 * before addDialogDropBox or addTagBox is used, because it creates the slot and dropG those
 * methods write to.
 */
package com.badlogic.gdx.dialog.game;

import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.active.manager.ActivesUIService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.actors.ui.ItemRoundLabel;
import com.badlogic.gdx.actors.ui.TalkBox;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.dialog.DialogPropBuy;
import com.badlogic.gdx.dialog.parts.DialogSlot;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.game.ui.GameDataBox;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.services.game.StartService;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.LayerMask;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

/**
 * 关卡开始Dialog
 */
public class DialogStart extends BaseDialog {
    /**
     * Y of the bottom edge of the newest tag box in dropG, 0 while the column is empty and
     * negative after that. With two boxes 100 high it becomes -100, then -155, because each later
     * box is raised 45 to overlap the one above it.
     */
    private float dropY;
    protected Group dropG;                                                      //存放奖励的Group 用于动画
    protected Egg egg;                                                          //蛋
    protected Image help,eggBackground;
    protected BtnLabel btnPlay;                                                //开始按钮
    protected Table lineTable;
    DialogSlot slot;
    /**
     * Holds the three prop boxes in creation order; getPropBox and getBtnPos search it by item and
     * return null when no box holds that item.
     */
    Array<PropBox> boxArray = new Array<>();
    StartService startService = StartService.getInstance();
    /**
     * Set on the first egg click so further clicks are ignored until the video result arrives;
     * onAdResult clears it whatever the result.
     */
    boolean isClick =false;
    DialogBox dialogBox;

    public DialogStart() {
        // Default maximum height of the dialog box is 580.
        this(580f);
    }

    protected DialogStart(float maxHeight) {
        isRemoveWhenHide = true;
        startService.isNextDay();

        ConfigLevel level = GameM.levelConfig();
        // The title is the level label followed by the current level's levelId.
        dialogBox = new DialogBox(500, maxHeight, S.level + " " + level.levelId, this);


        GroupUtil.addActor(uiRoot, dialogBox);
        btnPlay = UIU.btnGreen(S.play);
        GroupUtil.addActor(dialogBox, btnPlay, Align.bottom, Align.center, 0, 15);

        btnPlay.setClick(actor -> {
            // Routed through an overridable method so subclasses can change what starting the
            // level does.
            btnPlayClicked();
        });
        createEgg();
        createLineAndHelp();
        createPropBoxes();
        // Runs last so the slot, dropG and the rest of the dialog exist before ActivesUIService
        // receives the dialog.
        additional();
    }

    //砸蛋
    private void createEgg() {
        // 蛋底座
        eggBackground = RM.image( "images/ui/game/start/dialog/xiaodiban.png");
        // The egg base sits 65 below the box top; the egg is then centred on it.
        GroupUtil.addActor(dialogBox, eggBackground, Align.top ,0, -65);

        egg = new Egg();
        dialogBox.addActor(egg);
        ActorUtil.align(egg, eggBackground);

        egg.addListener(new ClickListener() {

            private void openEgg()  {
                Array<TypeItem> all = freeGet();
                showGet(all);
            }

            // Only a finished video opens the egg; the egg is passed to U.disTouch first, and
            // rewards are drawn only in the animation callback, 0.8s after it starts.
            private void onAdResult( Boolean watched) {
                isClick = false;
                if (watched) {
                    U.disTouch(egg);
                    egg.showOpenAnimation(()->{
                        openEgg();
                    });
                }
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(isClick) return ;
                isClick=true;
                // The video result is handed to onAdResult; until it arrives isClick stays true
                // and the egg ignores clicks.
                ADU.showVideoAD("Gstart_prop",(isFinish) -> {
                    onAdResult(isFinish);
                });
            }
        });

        Image touyingImage = RM.image( "images/ui/game/start/dialog/dizuo-touying.png");
        // Added just before the egg in child order, so the shadow is drawn under it, then aligned
        // to the egg's bottom 2 units lower.
        dialogBox.addActorBefore(egg, touyingImage);
        ActorUtil.align(touyingImage, egg, Align.bottom, 0, -2);

    }

    private void createLineAndHelp() {
        lineTable = new Table();
        Actor leftImage = RM.image( "images/ui/game/start/dialog/ks-fengexian.png");
        // Cells take the images' own sizes, with a 5 unit gap before the label.
        lineTable.add(leftImage).size(leftImage.getWidth(), leftImage.getHeight()).padRight(5);

        FixLabel chooseLabel = FontM.lbUI( S.chooseProps, UU.color(254, 240, 208), 152, 36)
                ;
        lineTable.add(chooseLabel).padRight(5);

        //右侧分隔线水平镜像
        Actor rightImage = RM.image( "images/ui/game/start/dialog/ks-fengexian.png");
        // A centred origin makes the -1 x-scale mirror the divider in place instead of flipping it
        // out of its cell.
        rightImage.setOrigin(Align.center);
        rightImage.setScale(-1, 1);
        lineTable.add(rightImage);
        lineTable.pack();
        GroupUtil.addActor(dialogBox, lineTable, 0 ,-60);

        help = RM.image( "images/ui/game/start/dialog/ks-daoju-help.png");
        dialogBox.addActor(help);
        // The help icon is aligned to the right of the divider row and opens the prop help dialog
        // when clicked.
        ActorUtil.align(help, lineTable, Align.right);
        help.addListener(BtnClickGray.setClick(()->{
            new DialogStartPropHelp().showUp();
        }));
    }

    private void createPropBoxes() {
        Table table = new Table();
        // Left to right the row shows lightning ball, frozen, recharge, each padded 20 on the
        // right and placed 80 above the box bottom.
        PropBox.PropKind[] kinds = new PropBox.PropKind[]{
                PropBox.PropKind.LIGHTING_BALL,
                PropBox.PropKind.FROZEN,
                PropBox.PropKind.RECHARGE,
        };
        for (int i = 0; i < kinds.length; i++) {
            PropBox.PropKind kind = kinds[i];
            PropBox box = new PropBox(kind);
            boxArray.add(box);
            table.add(box).padRight(20);
        }
        table.pack();
        GroupUtil.addActor(dialogBox, table, Align.bottom ,0, 80);
    }

    /**
     * 打开蛋得到奖励
     * @return 获得的道具
     */
    private Array<TypeItem> freeGet() {
        // The draw depends on whether the egg is gold. Items of in-game type are given one free
        // use through the game's data box. Every other item is expected to match one of the three
        // prop boxes: that box is marked given, which its next tick turns into the used look, and
        // the item joins freeStartProps.
        Array<TypeItem> all =  startService.getRandomPops(egg.isGold);
        GameDataBox dataBox = GameM.layerGame().helperUI().dataBox();

        for (TypeItem item: all) {
            //局内道具直接免费使用一次
            if(startService.isInGameType(item)) {
                dataBox.setBtnFreeUseOnce(item);
            }else{
                PropBox propBox = getPropBox(item);
                propBox.given = true;
                GameM.gameData().freeStartProps.add(item);
            }
        }
        return all;
    }

    private void initDrop() {
        // dropG is added to the dialog itself, not to dialogBox, so playDrop places it in dialog
        // coordinates.
        dropG = U.groupUntransform();
        addActor(dropG);
    }

    private void additional() {
        initSlot();
        initDrop();
        ActivesUIService.getInstance().addToDialogPreparation(this);
    }


    private void initSlot() {
        // The slot is placed 100 below the box height; each change() sets posX from the box width
        // minus sx, posY to sy and index back to 0.
        slot = new DialogSlot(dialogBox,dialogBox.getHeight() - 100) {
            @Override
            public void change() {
                slot.posX = slot.box.getWidth()-slot.sx;
                slot.posY = slot.sy;
                slot.index = 0;
            }
        };
    }

	
	 /* ================================================================
	 *
	 * 获得的道具展示
	 * 
	 * ================================================================ */
	 private void showGet(Array<TypeItem> all) {
        // Icons are scaled to height 100 and laid out left to right with 20 between them. Three
        // icons 80 wide land at x 0, 100 and 200, giving a group 280 wide. The group is then
        // placed 100 below the egg.
        Group g = new Group();
        for (TypeItem item : all) {
            Image i = item.getIcon();
            ActorUtil.resizeByHeight(i, 100);
            g.addActor(i);
        }
        float x = 0;
        float w = 0;
        for (Actor child : g.getChildren()) {
            child.setX(x);
            x = child.getRight() + 20;
            w = child.getRight();
        }
        g.setSize(w, 100);

        dialogBox.addActor(g);
        ActorUtil.align(g, egg, 0, -100);

        GameDataBox dataBox = GameM.layerGame().helperUI().dataBox();
        int i =0;
        // Children were added in the same order as all, so the running index i pairs each icon
        // with its item.
        for (Actor a : g.getChildren()) {
            TypeItem item = all.get(i);
            Vector2 endPos ;
            if(startService.isInGameType(item)) {
                // In-game items fly to their data-box button; the button's stage position is
                // converted into this group's coordinates.
                endPos = a.getParent().stageToLocalCoordinates(dataBox.getBtnItemStagePos(item));
            }else{
                endPos = getBtnPos(a,item);
            }
            ActorUtil.resizeByHeight(a, 100);
            a.setOrigin(Align.center);
            a.setScale(0);
            // The icon pops to full size in 0.3s, holds 0.7s, moves centred onto the target in
            // 0.2s, swells to 1.2 and shrinks to 0 in 0.1s each: 1.4s in all.
            a.addAction(Actions.sequence(Actions.scaleTo(1, 1,0.3f),
                    Actions.delay(0.7f),
                    Actions.moveToAligned(endPos.x,endPos.y,Align.center,0.2f),
                    Actions.scaleTo(1.2f,1.2f,0.1f),
                    Actions.scaleTo(0,0,0.1f),
                    Actions.run(()->{
                        // Prop items light up their box as selected and pass it to U.disTouch;
                        // every icon is then removed.
                        if(!startService.isInGameType(item)) {
                            PropBox propBox = getPropBox(item);
                            propBox.selected =true;
                            U.disTouch(propBox);
                        }
                        a.remove();
                    })));
            i++;
        }
    }

	 
	  /**
	   * Builds a hanging tag with the item's round label at 55% of the tag width, nudging the icon
	   * up 5 and the label up 2, and installs it in the slot.
	   */
	  public void addDialogDropBox(ItemData itemData, String tips) {
        Group g = new Group();
        GroupUtil.addActorAndSize(g, RM.image( "images/ui/game/diaopai.png"));
        ItemRoundLabel roundLabel = new ItemRoundLabel(itemData, ItemRoundLabel.Layout.TOP, g.getWidth() * 0.55f);
        roundLabel.getIcon().moveBy(0,5);
        roundLabel.getLabel().moveBy(0, 2);
        roundLabel.getLabel().setBorder(1, UU.color(87, 6, 5));
        GroupUtil.addActor(g, roundLabel, 0, -10);

        addDialogDropBox(g);

        // Each click brings the tag to the front and attaches a new TalkBox with the tips below
        // it.
        g.addListener(BtnClickGray.setClick(() -> {
            g.toFront();
            TalkBox talkBox = TalkBox.txt(tips);
            talkBox.setTouchRemoveActor(this);
            GroupUtil.addActor(g, talkBox, Align.bottom, Align.topLeft, -65, 18);
        }));
    }

    public void addDialogDropBox(Actor a) {
        slot.install(a);
    }

    public Group addTagBox(Image image, Actor labelActor) {
        // This local group named slot hides the field of the same name, so the tag goes into the
        // dropG column, not the DialogSlot.
        Group slot = new Group();
        GroupUtil.addActorAndSize(slot, RM.image( "images/ui/game/ks-huodong-diaopai.png"));
        GroupUtil.addActor(slot, image, 0, -30);
        GroupUtil.addActor(slot, labelActor, Align.bottom);
        addTagBox(slot);
        return slot;
    }
    /**
     * The first box's top is placed at y 0 in dropG. Each later box's top goes at the previous
     * box's bottom, then is raised 45 so the two overlap.
     */
    public void addTagBox(Group g) {
        //加入可见Actor栏
        dropG.addActor(g);
        g.setPosition(0, dropY, Align.top);
        int childSize = dropG.getChildren().size;
        if (childSize > 1) {
            g.moveBy(0, 45);
            // Moves the new box to the back, so the older boxes are drawn over the overlapping
            // part of the new one.
            g.toBack();
        }
        // Stores the new bottom edge; playDrop reads it as the column's total drop.
        dropY = g.getY();
    }

    /**
     * The icon is fitted within 55% of the tag width in both directions, with an "x" count label
     * under it.
     */
    public void addDialogDropBox(Image itemIcon, int count, String tips) {
        Group g = new Group();
        GroupUtil.addActorAndSize(g, RM.image( "images/ui/game/diaopai.png"));

        float wh = g.getWidth()*0.55f;
        ActorUtil.resizeByWidthOrHeight(itemIcon, wh,wh);
        Table itemTable = new Table();
        itemTable.add(itemIcon).size(itemIcon.getWidth(), itemIcon.getHeight());
        itemTable.row();
        FixLabel countLabel = LabelFactory.border("x" + count, 21, Color.WHITE, 1, ColorUtil.color(87, 6, 5));
        itemTable.add(countLabel);
        itemTable.pack();

        GroupUtil.addActor(g, itemTable, 0, -15);
        addDialogDropBox(g);
        g.addListener(BtnClickGray.setClick(() -> {
            g.toFront();
            TalkBox talkBox = TalkBox.txt(tips);
            talkBox.setTouchRemoveActor(this);
            GroupUtil.addActor(g, talkBox, Align.bottom, Align.topLeft, -65, 18);
        }));

    }

    @Override
    protected void childShowDoneNoSuper() {
        super.childShowDoneNoSuper();
        // ActivesM is notified before the column slides in.
        ActivesM.stepGameStartDialogShow(this);
        playDrop();
    }


    @Override
    protected void childLayoutUpdateAndFlushDialog() {

    }

    public BtnLabel getBtnPlay() {
        return btnPlay;
    }

    protected void playDrop() {
        // Starts the column above the top edge by -dropY and moves it down by that amount in 0.2s.
        // With dropY -155 it starts at height+155 and ends with the tops of the boxes on the
        // dialog's top edge; with no boxes it does not move.
        dropG.setPosition(getWidth() - 160, getHeight() - dropY);
        dropG.setVisible(true);
        dropG.addAction(Actions.sequence(
                Actions.moveBy(0, dropY, 0.2f)
        ));
    }


    protected void btnPlayClicked() {
        backCall(true);
    }

    /**
     * Returns the centre of the matching prop box in the coordinates of a's parent, or null when
     * no box holds that item.
     */
    Vector2 getBtnPos(Actor a, TypeItem type) {
        for (PropBox propBox : boxArray) {
            if (propBox.kind.item == type) {
                return propBox.localToActorCoordinates(a.getParent(), new Vector2(propBox.getWidth() * 0.5f, propBox.getHeight() * 0.5f));
            }
        }
        return null;
    }

    PropBox getPropBox(TypeItem typeItem) {
        for (PropBox propBox : boxArray) {
            if (propBox.kind.item == typeItem) {
                return propBox;
            }
        }
        return null;
    }

    /*
     * ================================================================
     *
     * model
     *
     * ================================================================
     */
    private static class PropBox extends Group {
        /**
         * Holds the consumable item and its time-limited counterpart shown by this box.
         */
        PropKind kind;
        Image background;
        /**
         * Badge at the box's bottom-right that shows the owned count, a "+" when none are owned,
         * or a check or infinity mark once selected.
         */
        private class CountBadge extends Group {
            Image addIcon = RM.image( "images/ui/game/start/dialog/gou.png");
            Image infinite = RM.image( "images/ui/game/start/dialog/wuqiongbiao.png");
            Image countBadgeBg;
            FixLabel countLabel;

            CountBadge() {
                countBadgeBg = RM.image( "images/ui/game/start/dialog/ks-daojushuliang-hong.png");
                GroupUtil.addActorAndSize(this, countBadgeBg);
                countLabel = LabelFactory.border("+", 25, UU.color(255, 244, 224), 1, UU.color(100, 38, 30));
                countLabel.setSize(getWidth() - 20, getHeight() - 20);
                GroupUtil.addActor(this, countLabel, 0, 4);
                GroupUtil.addActor(this, addIcon);
                GroupUtil.addActor(this, infinite, 0, 2);
                addIcon.setVisible(false);
                infinite.setVisible(false);
            }

            void updateCount(boolean timeItem) {
                // Green while selected, red otherwise; the count-below-one branch switches back to
                // green.
                countBadgeBg.setDrawable(
                        selected ?
                                RM.drawable("images/ui/game/start/dialog/ks-daojushuliang-lv.png") :
                                RM.drawable("images/ui/game/start/dialog/ks-daojushuliang-hong.png")
                );
                // Once selected the count is hidden, and timed boxes show the infinity mark while
                // others show the check icon.
                if (selected) {
                    countLabel.setVisible(false);
                    infinite.setVisible(timeItem);
                    addIcon.setVisible(!timeItem);
                } else {
                    countLabel.setVisible(true);
                    infinite.setVisible(false);
                    addIcon.setVisible(false);
                    int count = kind.item.getCount();
                    countLabel.setBorderColor(UU.color(100, 38, 30));
                    // For example, a count of 42 takes the 10–99 branch, so the label fills the
                    // badge less 20. One to nine and 100 or more fill it less 10.
                    if (count < 1) {
                        //未选中未拥有 +
                        countLabel.setText("+");
                        countLabel.setBorderColor(UU.color(25, 121, 10));
                        countLabel.resetSizeFill(getWidth(), getHeight());
                        GroupUtil.layout(this, countLabel, Align.center, 0, 4);
                        countBadgeBg.setDrawable(RM.drawable( "images/ui/game/start/dialog/ks-daojushuliang-lv.png"));
                    } else if (count < 10) {
                        //个位
                        countLabel.resetSizeFill(getWidth() - 10, getHeight() - 10);
                        GroupUtil.layout(this, countLabel, Align.center, 0, 4);
                        countLabel.setText(count);
                    } else if (count < 100) {
                        //10~99
                        countLabel.resetSizeFill(getWidth() - 20, getHeight() - 20);
                        GroupUtil.layout(this, countLabel, Align.center, 0, 4);
                        countLabel.setText(count);
                    } else {
                        //100+
                        countLabel.resetSizeFill(getWidth() - 10, getHeight() - 10);
                        GroupUtil.layout(this, countLabel, Align.center, 0, 4);
                        countLabel.setText(count);
                    }
                }
            }
        }

        CountBadge countBadge;
        /**
         * selected means chosen for this start; given means granted by the egg; timed means its
         * time-limited item is in effect.
         */
        boolean selected, given, timed;
        FixLabel freeLabel;
        ImageLabel timeTag;

        PropBox(PropKind kind) {
            this.kind = kind;
            background = RM.image( "images/ui/game/start/dialog/weixhuanzhong.png");
            // 加入背景
            GroupUtil.addActorAndSize(this, background);
            // 加入道具
            Image icon = kind.item.getIcon(getWidth() - 40, getHeight() - 40);
            GroupUtil.addActor(this, icon);
            //计算计时道具
            checkTimeItem();
            //加入道具计数器
            addCountBadge();
            // 加入点击事件
            this.addListener(BtnClickGray.setClick(this::toggleSelect));
            // tick runs every 0.02s, so flag changes from toggleSelect, freeGet or showGet appear
            // within one loop.
            this.addAction(new TimeLoopAction(0.02f) {
                @Override
                public void loopCall() {
                    tick();
                }
            });
        }

        private void checkTimeItem() {
            //无限时道具
            boolean isTimeItemInEffectTime = IM.isTimeItemInEffectTime(kind.timeItem);
            // A time-limited item in effect makes the prop free: the box becomes timed and the
            // item joins freeStartProps at once.
            if (isTimeItemInEffectTime) {
                timed = true;
                GameM.gameData().freeStartProps.add(kind.item);
                initTimeTag();
            }
        }

        private void addCountBadge() {
            countBadge = new CountBadge();
            GroupUtil.addActor(this, countBadge, Align.bottomRight, 14, -5);
        }

        enum PropKind {
            RECHARGE(TypeItem.SP3_Recharge, TypeItem.time_SP3_Recharge),
            FROZEN(TypeItem.SP2_Frozen, TypeItem.time_SP2_Frozen),
            LIGHTING_BALL(TypeItem.SP1_LightningBall, TypeItem.time_SP1_LightningBall), ;
            /**
             * The constructor takes item first and timeItem second, while the field declaration
             * lists them the other way round.
             */
            final TypeItem timeItem, item;

            PropKind(TypeItem item, TypeItem timeItem) {
                this.item = item;
                this.timeItem = timeItem;
            }
        }

        private ImageLabel getTimeTag() {
            // Built on demand because a box given by the egg may never have been timed; this also
            // creates freeLabel, which showUsedState needs.
            if (timeTag == null) {
                initTimeTag();
            }
            return timeTag;
        }

        void toggleSelect() {
            //取消
            if (selected) {
                // Removal uses identity comparison (true), which matches the enum constants stored
                // here.
                GameM.gameData().useStartProps.removeValue(kind.item, true);
            } else {

                int c = kind.item.getCount();
                // 是否有足够道具
                if (c < 1) {
                    //购买
                    new DialogPropBuy(kind.item).showUp();
                    return;
                } else {
                    GameM.gameData().useStartProps.add(kind.item);
                }
            }
            // Flips the flag after the list has been updated; the next tick redraws the box to
            // match.
            selected ^= true;
        }

        void refresh(boolean timeItem) {
            background.setDrawable(selected ?
                    RM.drawable("images/ui/game/start/dialog/xuanzhongdi.png")
                    : RM.drawable("images/ui/game/start/dialog/weixhuanzhong.png")
            );
            countBadge.updateCount(timeItem);
        }

        void initTimeTag() {
            Image bg = RM.image( "images/ui/game/start/dialog/xianshi-di.png");
            // The label starts with the remaining time, end time minus now; tick keeps it current.
            FixLabel label = LabelFactory.border(
                    UU.timeDMS(IM.getTimeItemEndTime(kind.timeItem) - UU.timeNow()),
                    20,
                    UU.color(255, 245, 225), 1, UU.color(15, 125, 6));
            timeTag = new ImageLabel(bg, label);
            GroupUtil.layout(timeTag, label, Align.center, -10, -2);

            GroupUtil.addActor(this, timeTag, Align.bottom);

            freeLabel = FontM.lbUIBold( S.free, Color.WHITE, 50, 26)
                    ;
            freeLabel.setBorder(1, UU.color(75, 56, 28));
            freeLabel.pack();
            GroupUtil.addActor(timeTag, freeLabel, 0, -2);
            // Hidden until showUsedState swaps it in for the timer text.
            freeLabel.setVisible(false);
        }


        void tick() {
            // given wins over timed and timed over plain, so an egg reward shows the used look
            // even on a timed box.
            if (given || timed) {
                U.disTouch(this);
            }

            if (given) {
                showUsedState();
            } else if (timed) {
                long timeStamp = IM.getTimeItemEndTime(kind.timeItem) - UU.timeNow();
                // Clamped to 0 so an expired item shows zero instead of a negative time.
                timeStamp = Math.max(timeStamp, 0);
                getTimeTag().getLabel().setText(UU.timeDMS(timeStamp));
                // A timed box is forced into the selected state once; after that its look is not
                // refreshed again.
                if (!selected) {
                    selected = true;
                    refresh(true);
                }
            } else {
                // Plain boxes are redrawn on every tick, so toggles and count changes show up
                // right away.
                refresh(false);
            }
        }

        /**
         * Replaces the timer text with the free label, shows the selected background and removes
         * the count badge.
         */
        void showUsedState() {
            getTimeTag().getLabel().setVisible(false);
            freeLabel.setVisible(true);
            background.setDrawable(RM.drawable( "images/ui/game/start/dialog/xuanzhongdi.png"));
            countBadge.remove();
        }
    }


    protected static class Egg extends Group {
        Image hammer;
        Table adTable;
        /**
         * Read once when the egg is built; it picks the skin, the idle loop and the reward draw in
         * freeGet.
         */
        boolean isGold = StartService.getInstance().isGoldenEgg();
        SkeletonActorExtend anim;

        Egg() {
            anim = RM.loadSpine("images/dbres/Zuma_lite_King_eggs.json");
            int width = 200;
            int height = 220;
            anim.setSize(width, height);
            // Raises the skeleton's root bone 60 inside the 200 by 220 actor.
            anim.getSkeleton().getRootBone().setY(60);
            //大小蛋
            anim.setSkin(isGold ? 1 : 2);
            GroupUtil.addActorAndSize(this, anim);
            // Loops the gold idle for gold eggs and the plain idle otherwise.
            anim.playAnimation(isGold ? ANIME_IDLE_GLOD : ANIME_IDLE, true);
            initAttach();
        }

        void initAttach() {
            adTable = new Table();
            Image adImg = RM.image( "images/ui/common/guanggao.png");
            ActorUtil.resizeByHeight(adImg, 30);
            adTable.add(adImg).size(adImg.getWidth(), adImg.getHeight()).padRight(5);
            FixLabel freeL = UIU.lb(S.free, 20, Color.WHITE);
            freeL.setBorder(1.5f, UU.color(148, 24, 0));
            adTable.add(freeL);

            adTable.pack();
            GroupUtil.addActor(this, adTable, Align.bottom, 0, -2);
            hammer = RM.image( "images/ui/game/start/dialog/chuizi.png");
            // The hammer rocks 30 degrees and back about its bottom-right corner, one second per
            // cycle, forever.
            GroupUtil.addActor(this, hammer, Align.topRight, Align.topLeft, -20, 0);
            hammer.setOrigin(Align.bottomRight);
            hammer.addAction(Actions.forever(Actions.sequence(
                    Actions.rotateBy(-30, 0.5f), Actions.rotateBy(30, 0.5f))
            ));
        }

        /**
         * Animation indices passed to playAnimation: opening, plain idle, gold idle and the idle
         * after opening.
         */
        private static final int ANIME_OPEN = 0;
        private static final int ANIME_IDLE = 1;
        private static final int ANIME_IDLE_GLOD = 2;
        private static final int ANIME_IDLE_OPEN = 3;

        public void showOpenAnimation(CallBack callBack) {
            // The ad tag and the hammer fade out, and a mask is added to the parent at alpha 0 and
            // faded to 0.8. The egg is brought to the front so it stays above the mask.
            adTable.addAction(Actions.fadeOut(0.1f));
            hammer.addAction(Actions.fadeOut(0.1f));
            LayerMask mask = new LayerMask();
            getParent().addActor(mask);

            mask.getColor().a = 0;
            mask.addAction(Actions.alpha(0.8f, 0.2f));
            this.toFront();
            anim.playAnimation(ANIME_OPEN, false);
            // The reward callback runs 0.8s in; the mask fades out and is removed 0.9s after that.
            anim.addAction(Actions.sequence(
                    Actions.delay(0.8f),
                    Actions.run(callBack::call),
                    Actions.delay(0.9f),
                    Actions.run(() -> {
                        mask.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
                    })
            )
            );
            // Once the open animation's length has passed, the egg switches to the looping opened
            // idle.
            anim.addAction(Actions.delay(anim.getCurrentAnimationDelay(0), Actions.run(() -> {
                anim.playAnimation(ANIME_IDLE_OPEN, true);
            })));
        }
    }
}
