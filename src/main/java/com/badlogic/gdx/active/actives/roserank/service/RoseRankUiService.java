/*
 * Adds rose-ranking activity pieces to the game screens: a rose ball generator for levels with no
 * stars, an on-screen counter fed by fly-in icons, tag boxes with a live countdown on the start
 * and victory dialogs, and a loss panel showing the collected count. One lazily created instance
 * holds the state these calls share. showBox is made in addGameCollectShow and read by the collect
 * animation, getGpLose and hasConfirm. amount and multiple are set in addBallAppendExtend and read
 * in addToDialogVictory, so that call must come first for the victory number to be current.
 */
package com.badlogic.gdx.active.actives.roserank.service;

import com.badlogic.gdx.active.actives.roserank.data.RoseGenerate;
import com.badlogic.gdx.active.actives.roserank.ui.RoseBtn;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.dialog.game.DialogReturnExtend;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.game.ConfirmService;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public
class RoseRankUiService implements IActiveUIServices , ConfirmService .IConfirm {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RoseRankUiService instance;
    RoseRankActiveService activeService=RoseRankActiveService.getInstance();

    /**
     * Counter created for each level in addGameCollectShow; it stays null until then, which
     * hasConfirm checks and getGpLose relies on not happening.
     */
    CountBox showBox;

    private RoseRankUiService() {}

    /**
     * Builds the strip under a tag box: a 157x43 nine-patch backing with 13-pixel borders, plus an
     * icon and a countdown label. The label refreshes every 0.5 s and switches to S.end once the
     * remaining time reaches 0.
     */
    private Group createDropBottom (){
        Group group=new Group ();

        GroupUtil.addActorAndSize (group, RM.imageNp("images/ui/game/ks-huodong-mingzidi.png",157,43,13,13,13,13));

        GroupUtil.addActor (group,
                new Table ( ) {{
                    Actor icon=RM.image ("images/ui/common/ty-daojishi-icon.png");
                    add (icon).size (icon.getWidth (),icon.getHeight ( )).padRight (5);
                    FixLabel label=LabelFactory.noBorder (UU.timeDMS (activeService.getRemainingTime ()),22,ColorUtil.color (237,226,197));
                    label.addAction (new TimeLoopAction (0.5f) {
                        @Override
                        public void loopCall() {
                            long time = activeService.getRemainingTime ();
                            if(time==0){
                                label.setText (S.end);
                            }else {
                                label.setText (UU.timeDMS (time));
                            }

                        }
                    });

                    add (label);
                    pack ();
                }}
        ,0,2);
        return group;
    }

    /**
     * Picks the x2 image when isDouble holds, otherwise the plain rose. Touch is disabled so the
     * flying icon never catches input.
     */
    public static Group  createGetProp (GameData gameData){
        Boolean refer=isDouble (gameData);

        Group bg=new Group ();
        bg.setSize (60,60);
        GroupUtil.addActor (bg, RM.image (refer ?"images/ui/active/roseRank/x2.png":"images/ui/active/roseRank/meiguihua.png"));

        bg.setTouchable (Touchable.disabled);
        return bg;
    }
    public static RoseRankUiService getInstance() {
        if(instance==null){
            instance=new RoseRankUiService ();
        }
        return instance;
    }

    /**
     * Doubling needs both conditions. For example, a difficult level with star 0 gives true, while
     * the same level with star 1 gives false.
     */
    private static Boolean isDouble(GameData gameData) {
       ConfigLevel levelConfig=gameData.levelConfig;
       return levelConfig.getStar ()<1&&(levelConfig.isHardChallengeLevel ()||levelConfig.isDifficult ());
    }

    /**
     * The victory bubble shows amount*multiple; for example, amount 3 on a difficult level gives
     * 3*2 = 6.
     */
    int amount;
    int multiple;



    @Override
    public void addBallAppendExtend(Array<BallGenerateSet> array, GameData gameData) {
        // Levels that already have stars get no roses; addGameCollectShow uses the same guard.
        if(gameData.levelConfig.getStar ()>0){
            return;
        }
        if(!activeService.isActiveValid ()){
            return;
        }


        amount =RoseRankDataService.getInstance ().amount;
        // The star test is left out here because starred levels have already returned above.
        multiple=gameData.levelConfig.isDifficult ()||gameData.levelConfig.isHardChallengeLevel ()?2:1;
        array.add (new RoseGenerate (amount,gameData));
    }

    @Override
    public void addGameCollectShow(GameUIHelper helper, GameData gameData) {
        if(gameData.levelConfig.getStar ()>0){
            return;
        }
        if(!activeService.isActiveValid ()){
            return;
        }
        // specialColor reuses the hard/difficult test, so those levels get yellow, bordered digits
        // instead of plain white ones.
        helper.addShowBox (showBox=new CountBox ( gameData.levelConfig.isHardChallengeLevel ()||gameData.levelConfig.isDifficult ()));
        // For each collect, an icon appears at bound2, pops from scale 0 to 1.3 and back to 1 over
        // 0.4 s, then flies for 0.6 s to the counter's left edge. Only on arrival does it bump the
        // count and remove itself, so the number rises when the icon lands.
        helper.setShowCollectAction (bound2 -> {

            Actor actor= createGetProp (gameData);
            // The icon goes into showBox's parent so its position shares coordinates with
            // showBox.getX/getY used by moveToAligned.
            showBox.getParent ().addActor (actor);
            actor.setPosition (bound2.getX (),bound2.getY ());
            actor.setOrigin (Align.center);
            actor.setScale (0);
            actor.addAction (Actions.sequence (
                   Actions.scaleTo (1.3f,1.3f,0.2f),
                   Actions.scaleTo (1,1,0.2f),
                   Actions.moveToAligned (showBox.getX (Align.left),showBox.getY (Align.center),Align.left,0.6f, Interpolation.sineIn),
                   Actions.run (() -> {
                    // Each collect is worth 2 on doubled levels and 1 otherwise.
                    showBox.addCount (isDouble (gameData)?2:1 );
                }),
                   Actions.removeActor () ));
        });
    }

    @Override
    public void addGameShow(GameUIHelper helper) {

    }

    @Override
    public void addToDialogStart(DialogStart start) {
        if(!activeService.isActiveValid ()){
            return;
        }
        // The tag is shown only when LevelM.isNewLevel holds for the current level.
        if(!LevelM.isNewLevel (GameM.levelConfig ())){
            return;
        }

        Actor dropBottom=createDropBottom ();
        Image image=RM.image ("images/ui/active/roseRank/meiguihuaTag.png");
        ActorUtil.resizeByWidth(image,80);
        Actor actor= start.addTagBox (image,dropBottom );
        // This nudge runs after addTagBox has placed the strip, so it shifts the strip 4 px down
        // from that placement.
        dropBottom.moveBy (0,-4);
        // Tapping the tag runs the same logic as the main-screen button, through a new RoseBtn.
        actor.addListener ( BtnClickGray.setClick (() -> {
            new RoseBtn ().click ();
        }));

    }

    @Override
    public void addToDialogVictory(DialogVictory victory, WinData winData) {
        if(!winData.isNewPassedLevel ()){
            return;
        }
        if(!activeService.isActiveValid ()){
            return;
        }

        // Uses the values from the last addBallAppendExtend that got past its guards. If none did,
        // both values are still 0.
        victory.addBubbleBox (RM.image ("images/ui/active/roseRank/rose-huaicon.png"),this.amount*multiple);

        Actor dropBottom=createDropBottom ();
        Image image=RM.image ("images/ui/active/roseRank/meiguihuaTag.png");
        ActorUtil.resizeByWidth(image,80);
        Actor actor= victory.addTagBox (image,dropBottom );
        dropBottom.moveBy (0,-4);
        actor.addListener ( BtnClickGray.setClick (() -> {
            new RoseBtn ().click ();
        }));


    }

    @Override
    public Group getGpLose() {
        Group group=new Group ();
        group.setSize (130,130);
        Image rose=RM.image ("images/ui/active/roseRank/rose-huaicon.png");
        ActorUtil.resizeByHeight(rose,80);
        GroupUtil.addActor (group,rose);
        // Count label such as "x4", placed at the bottom right and raised 20 px.
        GroupUtil.addActor (group, LabelFactory.noBorder ("x"+showBox.count,25,Color.WHITE),Align.bottomRight,0,20);
        return group;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean hasConfirm() {
        // A confirm is needed only when at least one rose was collected this level, the activity
        // is valid and the level counts as new.
        return showBox!=null&&
       showBox.count >=1&&
                activeService.isActiveValid ()&&
                LevelM.isNewLevel (GameM.levelConfig ());
    }

    @Override
    public DialogReturnExtend tryGetDialogExtend() {
        return null;
    }

    @Override
    public Actor initBtn() {
        return new RoseBtn ();
    }

    /**
     * Background, rose icon on the left and count label on the right; addCount bumps both the
     * number and the icon.
     */
    private static class CountBox extends Group {
        GroupUtil groupUtil=new GroupUtil (this);
        int count=0;
        Image roseIcon;
        FixLabel countLabel;

         CountBox(boolean specialColor ){
             Actor bg=RM.image ("images/ui/active/roseRank/toumingdi.png");
             groupUtil.addActorAndSize (bg);

             roseIcon=RM.image ("images/ui/active/roseRank/rose-huaicon.png");

             roseIcon.setOrigin (Align.center);
            // The icon is made 10 px taller than the background, so it overhangs it.
            ActorUtil.resizeByHeight(roseIcon,getHeight ()+10);

            groupUtil.addActor (roseIcon,Align.left);
             // Widening by 25 px and shifting the background right by 25 leaves room on the left
             // for the icon.
             setWidth (getWidth ()+25);
             bg.moveBy (25,0);

             countLabel= LabelFactory.borderAuto (count+"",60,35,ColorUtil.color (254,254,152),1,ColorUtil.color (69,50,24));
             if(!specialColor){
                 countLabel.setFontColor (Color.WHITE);
                 countLabel.setBorderWidth (0);
             }
             groupUtil.addActor (countLabel,Align.right,Align.center,-40,0);

         }

        public void addCount(int num) {
            // The pulse starts only if the icon is idle, so rapid collects don't stack scale
            // actions; the count still grows on every call.
            if( !roseIcon.hasActions ()){
                roseIcon.addAction (Actions.sequence (
                        Actions.scaleTo (1.2f,1.2f,0.1f),
                        Actions.scaleTo (1,1,0.1f)));
            }
             this.count+=num;
             countLabel.setText (this.count);
        }
    }



}
