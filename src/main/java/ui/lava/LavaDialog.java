/*
 * Shows the lava pond progress board: eleven stones laid along a curved path, with a bobbing
 * avatar that marks the level held by the shared LavaPanel. The constructor builds the actors and
 * lays the stones on the curve. It then places the avatar at the level this popup last showed,
 * which the static LavaPanel.lastPopupLevel keeps across dialog instances. When the board is
 * shown, that stored level is compared with the current one: if equal, the reward is offered; if
 * lower, the avatar steps forward stone by stone and then the reward is offered; if higher, the
 * board resets to the current level. Claiming marks the reward claimed and closes the dialog.
 */
package ui.lava;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.constants.S;

import actions.Action;
import actions.Actions;
import app.ads2.BallList;
import app.ads2.ChanceUtils;
import app.ads2.Logger2;
import app.ads2.ScaleMode;
import app.ads2.Temp;
import app.ball3.BezierUtil;
import app.core.ResourceManager;
import app.menu.AvatarManager;
import app.ui.BaseDialog;
import app.ui2.ToolCard;
import callbacks.Callback;
import game.util.SceneUtil;
import input.TapListener;
import lava.LavaPanel;
import math.Vector2;
import scene.Actor;
import scene.GameStage;
import sprites.Button;

public class LavaDialog extends BaseDialog {
    Button background;
    GameStage stoneGroup;
    GameStage avatarGroup;
    private final LavaPanel panel=LavaPanel.getInstance();
    /**
     * Index 0 is the start base, 10 the end base and 1 to 9 the lily pads; a level is used
     * directly as an index.
     */
    Button[] stones;

    public LavaDialog() {
        buildContent();
        initLastShownLevel();
    }

    @Override
    protected void onShown() {
        // Nothing changed since the last popup, so only the reward check runs and the stored level
        // is not rewritten.
        if (LavaPanel.lastPopupLevel ==panel.getLevel()) {
            scheduleCompletion();
            return;
        }
        else if (LavaPanel.lastPopupLevel >panel.getLevel()) {
            playPassAnimation(panel.getLevel());
        }else {
            // Steps from one stone past the last shown level up to the current level; the final
            // step ends in scheduleCompletion.
            animateStoneSequence(LavaPanel.lastPopupLevel +1,panel.getLevel());
        }
        // The assignment to the shared static sits inside the log call's arguments, so this line
        // both records the level for the next dialog and logs it.
        Logger2.log("lava","Dialog 更新上次提示Lv=",LavaPanel.lastPopupLevel = panel.getLevel());
    }

    private void scheduleCompletion() {
        // Returns without any display when nothing can be claimed; otherwise the reward display's
        // callback claims the reward and closes the dialog.
        if (!panel.canClaim())return;
        ChanceUtils.showRewards(panel.getRewards(), () -> completeLevel());
    }


    /**
     * Sets up a quadratic curve through the three points, truncated to whole pixels, with step
     * 10f, and returns the count it reports. layoutStones calls BezierUtil.sampleAt for indices
     * below that count directly after this call, so the two calls stay paired per segment.
     */
    private int pathLength(Vector2 a, Vector2 b, Vector2 c) {
        Point start = new Point((int)a.x, (int)a.y);
        Point control = new Point((int)b.x, (int)b.y);
        Point end = new Point((int)c.x, (int)c.y);
        int L = BezierUtil.initCurve(start, control, end, 10f);
        return L;
    }

    private void initLastShownLevel() {
        // -1 means no level has been recorded yet, so the first dialog starts at the current level
        // with no animation.
        if (LavaPanel.lastPopupLevel ==-1) {
            LavaPanel.lastPopupLevel =panel.getLevel();
            Logger2.log("lava","Dialog 初始化上次提示Lv=",LavaPanel.lastPopupLevel);
        }
        showHintAt(LavaPanel.lastPopupLevel);
    }

    private void layoutStones() {
        // Reads the positions of the start and end bases, so buildContent positions them before
        // calling this. The midpoint c2Left is dropped 40; c3TopLeft is raised to 250 below the
        // top edge and c4TopRight lowered to y 155, giving an up-and-down path.
        Vector2 startPoint = new Vector2(stones[0].getX(1)+50, stones[1].getY(1)+185);
        Vector2 endPoint = new Vector2(stones[stones.length-1].getX(1)-210, stones[stones.length-1].getY(1)+50);
        float cTopY = getHeight()-250;
        Vector2 c2Left= startPoint.copy().lerp(endPoint,0.5f);
        c2Left.y-=40;

        Vector2 c3TopLeft= startPoint.copy().lerp(c2Left,0.5f);
        c3TopLeft.y=cTopY;
        Vector2 c4TopRight= c2Left.copy().lerp(endPoint,0.5f);
        c4TopRight.y=155;

        float c3ControlOffsetX=-150;
        float c3ControlOffsetY=10;
        float c4ControlOffsetX=130;
        float c4ControlOffsetY=-10;

        // Even indices are anchors and odd indices the control point between them, so the segments
        // run 0-1-2, 2-3-4, 4-5-6 and 6-7-8.
        Vector2[] points = {
        /*0*/   startPoint,
        /*1*/   c3TopLeft.copy().add(c3ControlOffsetX,c3ControlOffsetY),
        /*2*/   c3TopLeft,
        /*3*/   c3TopLeft.copy().add(c4ControlOffsetX,c4ControlOffsetY),
        /*4*/   c2Left,
        /*5*/   c4TopRight.copy().add(-c4ControlOffsetX-10,c4ControlOffsetY+20),
        /*6*/   c4TopRight,
        /*7*/   c4TopRight.copy().add(c4ControlOffsetX+50,c4ControlOffsetY),
        /*8*/   endPoint,
        };
        BallList<float[]> samplePoints = new BallList<>();
        float totalLength=0;
        // i takes 0, 2, 4 and 6. The samples of all four segments go into one list, and
        // totalLength sums the distances between consecutive samples, which approximates the arc
        // length of the whole path.
        for (int i=0;i< points.length-1;i+=2) {
            Vector2 startControlAnchor = points[i];
            Vector2 controlPoint = points[i + 1];
            Vector2 endControlAnchor = points[i + 2];
            int L = pathLength(startControlAnchor, controlPoint, endControlAnchor);
            for (int s = 0; s < L; s++) {
                float[] current = BezierUtil.sampleAt(s);
                samplePoints.append(current);
                if (samplePoints.size > 1) {
                    float[] prev=samplePoints.get(samplePoints.size-2);
                    totalLength+= Vector2.length(current[0]-prev[0], current[1]-prev[1]);
                }
            }
        }
        // Stone 1 sits at the path start; stones 2 and up then go, in order, on the first sample
        // whose straight distance from the last placed stone reaches stepLength.
        int placedStones=2;
        float placedX;
        float placedY;
        stones[placedStones-1].setPosition(startPoint.x,startPoint.y,1);
        stones[placedStones-1].moveBy(2,-15);
        placedX=startPoint.x;
        placedY=startPoint.y;
        float steppedLength;
        // With 11 stones there are 11 - 3 = 8 gaps from stone 1 to stone 9, so a path 1600 long
        // gives a step of 200.
        float stepLength = totalLength / (stones.length - 3);
        for (int i = 1; i < samplePoints.size; i++) {
            // Stops once stone 9 is placed, leaving index 10 for the end base.
            if (placedStones>=stones.length-1)break;
            float[] current = samplePoints.get(i);
            float currentX = current[0];
            float currentY = current[1];
            // A straight distance is at most the sampled arc between the same points, so
            // placements can fall behind even arc spacing and the path can end before the last pad
            // is placed.
            steppedLength = Vector2.length(currentX - placedX, currentY - placedY);
            if (steppedLength >= stepLength) {
                stones[placedStones].setPosition(currentX,currentY,1);
                stones[placedStones].moveBy(2,-15);
                placedX = currentX;
                placedY = currentY;
                placedStones++;
            }
        }
        // The samples ran out with stone 9 still unplaced, so it goes to the path end.
        if (placedStones==stones.length-2) {
            stones[placedStones].setPosition(endPoint.x,endPoint.y,1);
            stones[placedStones].moveBy(2,-15);
        }
        // Fixed per-stone adjustments applied after the automatic spacing; they address stones 2,
        // 4, 7 and 9 by index.
        stones[2].moveBy(0,-10);
        stones[4].moveBy(24,-15);
        stones[7].moveBy(26,0);
        stones[9].moveBy(0,30);
    }

    private void buildContent() {
        background = ResourceManager.createSpriteActor("images/ui/active/lava/lx-dabg.jpg");
        background.setScaling(ScaleMode.FILL);
        background.setSize(getWidth(), getHeight());
        content3.addActor(background);
        SceneUtil.setOriginCenter(background,this);
        stoneGroup = SceneUtil.createNonTouchableGroup();
        stoneGroup.setSize(getWidth(), getHeight());
        content3.addActor(stoneGroup);
        SceneUtil.setOriginCenter(stoneGroup,content3);
        //创建石头
        stones = new Button[11];
        for (int i = 1; i < stones.length-1; i++) {
            Button c = ResourceManager.createSpriteActor("images/ui/active/lava/lx-heye1.png");
            stoneGroup.addActor(c);
            stones[i] = c;
            c.addListener(new TapListener(){
                @Override
                public void onClick(Actor event) {
                    Temp.showToast(S.pondPassHint);
                }
            });
        }
        Button start = ResourceManager.createSpriteActor("images/ui/active/lava/lx-di1.png");
        stoneGroup.addActor(start);
        stones[0]=start;
        Button end = ResourceManager.createSpriteActor("images/ui/active/lava/lx-di2.png");
        stoneGroup.addActor(end);
        stones[stones.length-1]=end;
        ToolCard card=ToolCard.buildRewardPanel(panel.getRewards());
        // The reward card is attached to the end base and follows it at an offset of -100 on x.
        ToolCard.createAttached(stoneGroup,card).addCloseListener(end).bindFollow(end,-100,0);
        //布置石头
        start.setPosition(0,0,12);
        // Both bases must be positioned before layoutStones, which derives the whole path from
        // them.
        end.setPosition(getWidth(),getHeight()/2,16);
        layoutStones();
        //创建人物
        avatarGroup=SceneUtil.createNonTouchableGroup();
        AvatarManager.AvatarItem avatar = Temp.createAvatar();
        Temp.addWithSize(avatarGroup,avatar);
        // An endless bob: up 20, then down 20, each over one unit of duration.
        avatar.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 1), Actions.moveBy(0, -20, 1))));
        Actor avatarKuang = ResourceManager.createSpriteActor("images/ui/active/lava/lx-touxiangkuang.png");
        avatar.addActor(avatarKuang);
        avatarKuang.setPosition(avatar.getWidth()/2,avatar.getHeight()+15,2);
        stoneGroup.addActor(avatarGroup);
        SceneUtil.disableTouch(avatarGroup);
        Actor quest=new PondQuestPanel();
        content3.addActor(quest);
        quest.setPosition(getWidth()/2,getHeight(),2);

        Actor close=ResourceManager.createSpriteActor("images/ui/c/ty-close.png");
        content3.addActor(close);
        close.setPosition(getWidth()-35,getHeight()-25,18);
        close.addListener(new TapListener() {
            @Override
            public void onClick(Actor event) {
                tryHide(true);
            }
        });
    }


    private void completeLevel() {
        panel.markClaimed();
        tryHide(true);
    }
    private void showHintAt(int level) {
        // A level past the end base is clamped onto it. For example, level 3 hides pads 1 and 2
        // and swaps pad 3 to the highlighted sprite; level 10 or more hides pads 1 to 9 and leaves
        // the end base sprite unchanged.
        level= Math.min(level,stones.length-1);
        Button hintStone = stones[level];
        avatarGroup.setPosition(hintStone.getX(1),hintStone.getY(1)+20,4);
        // At the start base the avatar is shifted down and left by 50.
        if (level==0) {
            avatarGroup.moveBy(-50,-50);
        }
        if (level>=1){
            for (int i=1;i<level;i++){
                stones[i].setVisible(false);
            }
            if (level<stones.length-1){
                hintStone.setDrawable(ResourceManager.getSprite("images/ui/active/lava/lx-heye2.png"));
            }

        }
    }

    private void playPassAnimation(int passLevel) {
        // These run in order on the avatar group: fade out, jump onto the target stone, then
        // bounce and fade back in.
        Action action = Actions.sequence();
        action.addAction(Actions.fadeOut(0.2f));
        Button toStone = stones[passLevel];
        if (passLevel == 0) {
            action.addAction(Actions.moveToAligned(toStone.getX(1)-50,toStone.getY(1)-10,4));
        }else {
            action.addAction(Actions.moveToAligned(toStone.getX(1),toStone.getY(1)+40,4));
        }
        action.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0,20,0.1f),Actions.moveBy(0,-40,0.1f)),Actions.fadeIn(0.2f)));
        avatarGroup.addAction(action);
        // Hidden pads from passLevel onward pop back from zero scale, and every pad, including the
        // one at passLevel, reverts to the plain sprite.
        for (int i=1;i<stones.length-1;i++) {
            if (i>=passLevel){
                if (!stones[i].isVisible())
                    stones[i].addAction(Actions.sequence(Actions.scaleTo(0,0),Actions.visible(true),
                            Actions.scaleTo(1,1,0.2f)));
            }

            stones[i].setDrawable(ResourceManager.getSprite("images/ui/active/lava/lx-heye1.png"));
        }
    }
    private void animateStoneSequence(int stoneIndex, int finalLevel) {
        // A level beyond the board targets the end base; the avatar glides to the target over 0.2.
        Button highlightedStone = stones[Math.min(stoneIndex, stones.length-1)];
        avatarGroup.addAction(Actions.moveToAligned(highlightedStone.getX(1),highlightedStone.getY(1)+20,4,0.2f));

        // Pads behind the target shrink, hide and then get scale 1 back so they are full size if
        // shown again. The target pad waits 0.2 for the avatar, dips, and swaps to the highlighted
        // sprite. The end base is outside 1 to 9, so it is never swapped.
        for (int i=1;i<stones.length-1;i++){
            if (i<stoneIndex){
                if (stones[i].isVisible()){
                    stones[i].addAction(Actions.sequence(Actions.scaleTo(0,0,0.2f),Actions.visible(false),
                            Actions.scaleTo(1,1)));
                }

            } else if (i==stoneIndex) {
                highlightedStone.addAction(Actions.sequence(Actions.delay(0.2f),
                                Actions.moveBy(0,-10,0.1f),
                                Actions.moveBy(0,+10,0.1f),
                        new Callback(){
                                    @Override
                                    public void run() {
                                        highlightedStone.setDrawable(ResourceManager.getSprite("images/ui/active/lava/lx-heye2.png"));
                                    }
                                }
                ));
            }
        }
        // Recurses one stone per call until the current level is reached. For example, a last
        // shown level of 2 and a level of 5 visit stones 3, 4 and 5, and the reward check runs 0.4
        // after the last step.
        if (stoneIndex>=Math.min(finalLevel, stones.length-1)) {
            addAction(Actions.delay(0.4f, new Callback() {
                @Override
                public void run() {
                    scheduleCompletion();
                }
            }));
        }else {
            addAction(Actions.delay(0.42f, new Callback() {
                @Override
                public void run() {
                    animateStoneSequence(stoneIndex + 1, finalLevel);
                }
            }));
        }
    }
}
