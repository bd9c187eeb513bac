/*
 * Represents one ball on the rolling track as a scene2d group with three layers: a rolling
 * animation, an overlay layer for ice, cage, cover and the closed attachment, and a buff layer on
 * top. The ball's type is the colour number held by the animation, and most predicates here
 * compare that number with the constants below. setPos places the ball from a table of track
 * points and grows it near the start of the track. setScale and setRotation pass their values down
 * to the child layers by hand. Each frame, act runs the child actions and a colour-change timer
 * unless the game is paused.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.actor.FrameAnimateActor;
import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.game.ui.BallMotionLight;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class RollBall extends BaseBall {
    //region 静态变量 常量区
    /**
     基础颜色：红、蓝、绿、黄、紫
     */
    public static final int SIZE = 60, POS_SIZE = 30, BaseColor_Red = 0, BaseColor_Blue = 1, BaseColor_Green = 2, BaseColor_Yellow = 3,
            BaseColor_Purple = 4, OwlBall = 20, BirdBall = 30, skeletonBall = 25, ShellBall = 31, Ore = 41, BirdEgg = 47;

    //花球
    public static final int FlowerBall_RED = 36;
    /**
     * Flower balls use the consecutive ids 36 to 40, in the same red, blue, green, yellow, purple
     * order as the base colours, so subtracting FlowerBall_RED gives a base colour.
     */
    public static final int FlowerBall_BLUE = FlowerBall_RED + 1;
    public static final int FlowerBall_GREEN = FlowerBall_RED + 2;
    public static final int FlowerBall_YELLOW = FlowerBall_RED + 3;
    public static final int FlowerBall_PURPLE = FlowerBall_RED + 4;
    //宝石球
    public static final int Gem_RED = 42;
    /**
     * Gem balls use the ids 42 to 46 in the same colour order, so a green gem (44) maps to 44 - 42
     * = 2 in getBaseColorId.
     */
    public static final int Gem_BLUE = Gem_RED + 1;
    public static final int Gem_GREEN = Gem_RED + 2;
    public static final int Gem_YELLOW = Gem_RED + 3;
    public static final int Gem_PURPLE = Gem_RED + 4;


    public static final int TricolorBall = 63;
    public static final int WoodBall = 62;
    public static final int Chomper = 64;

    //region 滚滚乐元素ID
    /**
     闪电球
     */
    public static final int LightningBall = 60;
    public static final int Windmill = 61;
    /**
     水泡球
     */
    public static final int BubbleBall = 35;
    /**
     雪球
     */
    public static final int SnowBall = 34;
    /**
     炸弹
     */
    public static final int Bomb = 91;
    /**
     魔法球
     */
    public static final int Magic = 92;
    //endregion


    //endregion

    //region typeParam
    public final RollBallBuff buff;
    /**
     * The overlay layer; its ice, cage and cover counts and its closed attachment drive most of
     * the clearability checks below.
     */
    public final RollBallAppend append;
    BallMotionLight motionEffect;
    final BallRollAnimation ballRollAnimation;
    /**
     * Kept here because setRotation is overridden and never calls the superclass, so the group's
     * own rotation stays unchanged.
     */
    private float rotation;
    /**
     * resetTypeParam gives stepHp its starting value from the ball type.
     */
    public int layerZIndex,  stepHp,stoneSpeed;
    public IFlyingElement beTargetFlying;
    /**
     * discolorTime is the interval in seconds between colour changes, where 0 means the colour
     * never changes; discolorTimeDelay adds up frame time towards that interval.
     */
    private float discolorTime=0, discolorTimeDelay=0;
    private boolean isActiveAppend=false;
    /**
     * True from the start of a colour change until its 12-frame animation ends; isCanLinkClear
     * refuses the ball during that time.
     */
    private boolean isDiscoloring=false;
    /**
     * 位置
     */
    private int pos;
    /**
     * Tells act whether a pause also freezes child actions (true) or only the colour-change timer
     * (false).
     */
    public boolean isActUpdateCheckStagePause=true;
    //endregion

    //region 萤火虫球效果
    ParticleEffectActor paGlowworm;
    public boolean isGlowwormBall;
    //endregion



    //region 构造方法 与 init

    /**
     @param ballColor 从0开始算起的小球颜色
     */
    public RollBall(int ballColor) {
        // Starts without transform, so setScale copies the scale onto each child layer instead of
        // relying on the group transform.
        setTransform(false);
        setSize(SIZE, SIZE);
        setOrigin(Align.center);

        //添加底图
        ballRollAnimation = new BallRollAnimation(this,ballColor);
        // Added first so it draws under the overlay and buff layers; RollBallBuff later inserts
        // its glow at index 0, under even this layer.
        addActor(ballRollAnimation);

        //添加绑定特效
        append = new RollBallAppend(this);
        addActor(append);

        U.centerBy(append, this);

        //添加buff信息
        buff = new RollBallBuff(this);
        addActor(buff);
        U.centerBy(buff, this);
        // Must run after the animation exists, because every type check reads the colour from it.
        resetTypeParam();

    }

    public void registMotion(BallMotionLight motion) {
        motionEffect = motion;
    }

    //endregion

    //region get/set方法
    public BallRollAnimation getBallRollAnimation() {
        return ballRollAnimation;
    }

    /**
     * The type id and the colour id are the same number, held by the animation.
     */
    public int getBallType() {
        return ballRollAnimation.getBallColor();
    }

    public RollBall setBallColor(int ballColor) {
        ballRollAnimation.setBallColor(ballColor);
        return this;
    }

    /**
     返回基础颜色编号：普通球直接返回类型，花球与宝石球换算为0~4，其余返回-1
     */
    public int getBaseColorId() {
        // Ids 0 through 5 are returned unchanged.
        if (getBallType() <= 5) {
            return getBallType();
        }else if (isFlowerBall()) {
            // For example, type 38 gives 38 - 36 = 2.
            return getBallType() - FlowerBall_RED;
        }else if (isGem()) {
            return getBallType() - Gem_RED;
        }
        // Every other type, including owls and the special balls, has no base colour.
        return -1;
    }

    public int getIce() {
        return append.ice();
    }


    public int getPos() {
        return pos;
    }

    /**
     * Owls and bombs are the only types excluded here.
     */
    public boolean isClearable() {
        return !isOwl() && !isBombBall();
    }

    /**
     猫头鹰
     */
    public boolean isOwl() {
        return getBallType() == OwlBall;
    }

    /**
     虫子
     */
    public boolean isGlowwormBall() {
        return isGlowwormBall;
    }

    public void setGlowwormBall(boolean glowwormBall) {
        isGlowwormBall = glowwormBall;
        if (glowwormBall) {
            // The particle is created once and then reused for as long as the flag stays true.
            if (paGlowworm == null) {
                paGlowworm = RM.createParticleOld("particle/yinghuochong-lizi");
                addActor(paGlowworm);
                paGlowworm.start();
                //被遮挡时隐藏粒子，并让粒子跟随小球位置
                paGlowworm.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Visibility changes only when it disagrees with the cover state, so the
                        // particle shows exactly while the ball is uncovered.
                        if (paGlowworm.isVisible() == RollBall.this.isCover()) {
                            paGlowworm.setVisible(!RollBall.this.isCover());
                        }
                        paGlowworm.setPosition(RollBall.this.getX() + RollBall.this.getWidth() / 2f,
                                RollBall.this.getY() + RollBall.this.getHeight() / 2f);
                        // Returning false keeps the action running every frame until the particle
                        // is removed.
                        return false;
                    }
                });
            }
        } else {
            if (paGlowworm != null) {
                // Dropping the reference lets a later setGlowwormBall(true) build a new particle.
                paGlowworm.remove();
                paGlowworm = null;
            }
        }
    }

    public boolean isCanLinkClear() {
        // The checks reject, in order: hidden or already-cleared balls, balls without a base
        // colour, a colour change in progress, ice or cover, and a closed attachment that is shut.
        if (!this.isVisible() || isClear()) return false;
        if (getBaseColorId() < 0) {
            return false;
        }
        if (isDiscoloring()) {
            return false;
        }
        if (append.ice()>0||append.cover()>0) {
            return false;
        }
        // A closed attachment blocks linking unless its open/shut flag currently reads open.
        if (append.isClosedAttach() && !append.canClearClosed()) {
            return false;
        }
        return true;
    }

    public boolean isDiscoloring() {
        return isDiscoloring;
    }

    public boolean isSnowBall() {
        return getBallType() == SnowBall;
    }

    public boolean isBubbleBall() {
        return getBallType() == BubbleBall;
    }

    public boolean isBombBall() {
        return getBallType() == Bomb;
    }

    public boolean isShellBall() {
        return getBallType() == ShellBall;
    }

    public boolean isLavaBall() {
        return getBallType() == skeletonBall;
    }

    public boolean isBird() {
        return getBallType() == BirdBall;
    }

    public boolean isBirdEgg() {
        return getBallType() == BirdEgg;
    }

    public boolean isBaseColorBall() {
        // Unlike isColorBall, this also rules out balls with any overlay and balls on a
        // colour-change timer.
        return getBallType() < 6 && !isChain() && !isDiscolorBall();
    }

    public boolean isCouldBeEliminate() {
        // True for any ball that carries an overlay; otherwise true for every type except owls and
        // bombs.
        return isChain() ||isClearable() ;
    }

    public boolean isCanSpecialBall(){
        // Requires a colour id from 0 to 5, no active buff, visibility and no overlay.
        return isColorBall() && buff.getBuffType() == RollBallBuffType.NOMARL && isVisible() && !isChain();
    }
    public boolean isColorBall(){
        return  getBallType()>=0&&getBallType()<=5;
    }

    //endregion

    //region act
    @Override
    public void act(float delta) {

        // With the flag set, a paused game freezes everything, child actions included. Without it,
        // children still animate during a pause, but the colour timer below does not advance.
        if (isActUpdateCheckStagePause) {
            if (GameM.gameData().ingameData.isPause()) return;
            super.act(delta);
        }else{
            super.act(delta);
            if (GameM.gameData().ingameData.isPause()) return;
        }

        //变色球的逻辑
        if (discolorTime > 0) {
            // Example: with discolorTime 2 at 60 fps, the counter reaches 2 after about 120
            // frames, resets to 0 and the colour changes. Any time past 2 is dropped.
            discolorTimeDelay += delta;
            if (discolorTimeDelay >= discolorTime) {
                discolorTimeDelay = 0;
                changeColor();
            }
        }
    }

    //endregion

    //region add
    public void addScore(int score) {
        // The score popup appears one ball size above the ball's centre.
        GameM.flow().addScore(score, getX(Align.center), getY(Align.center) + SIZE);
    }

    //endregion

    //region 重设color
    public void changeTo(int ballColor) {
        setBallColor(ballColor);
        resetTypeParam();
    }

    public void resetTypeParam() {
        // Sets the starting hit count for multi-hit types: 1 for flower, shell, egg and chomper
        // balls, and 3 for ore and wood. Any other type keeps the stepHp it already had.
        if (isFlowerBall() || isShellBall() || isBirdEgg() || isChomper()) {
            stepHp = 1;
        }
        if (isOre() || isWoodBall()) {
            stepHp = 3;
        }
        if (isTricolorBall()) {
            // Binary 111 parses to 7, a value with three set bits.
            stepHp = Integer.parseInt("111", 2);
        }
    }

    public boolean isTricolorBall() {
        return getBallType() == TricolorBall;
    }

    public boolean isWoodBall() {
        return getBallType() == WoodBall;
    }

    public boolean isOre() {
        return getBallType() == Ore;
    }

    //endregion

    //region has ???

    public boolean isChain() {
        // A ball counts as chained whenever it carries ice, a cage, a cover or a closed
        // attachment.
        return append.isHasAppends();
    }

    public boolean isIce() {
        return append.ice() > 0;
    }

    public boolean isCage() {
        return append.cage() > 0;
    }

    public boolean isCover() {
        return append.cover() > 0;
    }

    public boolean isClear() {
        return isClear;
    }


    //endregion

    //region 位置更新操作

    public void setPos(int pos, Array<Array<Float>> array) {
        // Each entry of array is a track point whose elements 0, 1 and 2 are the centre x, the
        // centre y and the rotation; pos indexes into it.
        this.pos = pos;
        // With a table of 6 or fewer points, or an index outside the table, the ball is hidden
        // instead of placed.
        if (array.size > 6 && pos < array.size && pos >= 0) {
            setVisible(true);
            // Saves the previous centre x before the move.
            lastX = getX(Align.center);
            setPosition(array.get(pos).get(0), array.get(pos).get(1), Align.center);

            // An uncovered bird ball (type 30) always stays upright. Every other case follows the
            // track angle and the scale ramp.
            if (getBallType() == 30 && !isCover()) {
                setRotation(0);
            } else {
                setRotation(array.get(pos).get(2));
                // POS_SIZE / 3 is 10 in integer division, so the first 10 points grow the ball:
                // pos 5 gives scale 0.5, and pos 0 gives 0.
                if (pos < POS_SIZE / 3) {
                    setTransform(true);
                    setScale(pos / (POS_SIZE / 3f));
                } else {
                    // Past the ramp, transform is switched off again, and the scale is reset to 1
                    // only if it had changed.
                    setTransform(false);
                    if (getScaleX() != 1 || getScaleY() != 1) {
                        setScale(1f);
                    }
                }
            }

        } else {
            setVisible(false);
        }

    }


    @Override
    public void setScale(float scaleXY) {
        setScale(scaleXY, scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        // Without transform, scene2d draws children without the group's scale, so the scale is
        // copied onto each child. With transform on, the group applies the scale itself, and the
        // children are reset to 1 so they are not scaled twice.
        if (!isTransform()) {
            ballRollAnimation.setScale(getScaleX(),getScaleY());
            append.setScale(getScaleX(), getScaleY());
            buff.setScale(getScaleX(), getScaleY());
        } else {
            ballRollAnimation.setScale(1f,1f);
            append.setScale(1f, 1f);
            buff.setScale(1f, 1f);
        }
    }

    public void setActiveAppend(boolean activeAppend) {
        isActiveAppend = activeAppend;
    }
    public boolean isActiveAppend() {
        return isActiveAppend;
    }
    /**
     指示方向的旋转角度
     */
    @Override
    public void setRotation(float degrees) {
        // Only the animation and overlay layers rotate; the buff layer and the group itself keep
        // their angle. A call with the current value does nothing.
        if (rotation != degrees) {
            rotation = degrees;
            ballRollAnimation.setRotation(rotation);
            append.setRotation(rotation);
        }
    }

    @Override
    public float getRotation() {
        // Returns the stored track angle, not the group's own rotation.
        return this.rotation;
    }

    //endregion

    //region 棋盘效果处理

    //region 加盖效果结算
    public void reduceCover() {
        append.reduceCover();
    }

    public void setCover(int i) {
        append.setCover(i);
    }
    //endregion

    //region 冰块效果结算
    public void reduceIce() {
        append.reduceIce();
    }

    public void setIce(int ice) {
        append.setIce(ice);
    }
    //endregion

    //region 笼子效果结算
    public void reduceCage() {
        append.reduceCage();
    }

    public void setCage(int cage) {
        append.setCage(cage);
    }
    //endregion

    //region 禁锢贴图效果结算
    public void addClosedAttach() {
        append.addClosedAttach();
    }


    //endregion

    //endregion

    //region Buff
    public void setBallTypeValue(RollBallBuffType buffType) {
        buff.appendBuff(buffType);
        // Any real buff gets a lifetime of 6.7 seconds; NOMARL leaves the buff cleared with a time
        // of 0.
        if (buffType != RollBallBuffType.NOMARL) buff.setValidTime(6.7F);
    }


    public RollBallBuffType getBallBuff() {
        return buff.getBuffType();
    }

    public void setInEffectTime(float inEffectTime) {
        buff.setValidTime(inEffectTime);
    }


    //endregion

    //region near操作
    private boolean isClear = false;
    //记录上次的center位置
    float lastX;

    public boolean isFlowerBall() {
        return getBallType() >= FlowerBall_RED && getBallType() <= FlowerBall_PURPLE;
    }

    public boolean isGem() {
        return getBallType() >= Gem_RED && getBallType() <= Gem_PURPLE;
    }

    public boolean isChomper() {
        return getBallType() == Chomper;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }

    //endregion

    @Override
    public String toString() {
        return "RollBall(" + getBallType() + ",ice:" + append.ice() + ",cage:" + append.cage() + ")";
    }


    /**
     * A positive value turns on timed colour changes and adds a background particle named
     * disColor, which tryRemoveDisColor later looks up. A value of zero or less only stores the
     * number.
     */
    public void setDiscolorTime(float value) {
        discolorTime = value;
        if (discolorTime>0){
            GIParticleActor particle= RM.createParticle("particle/changeColorBall/changecolor-lizidi");
            particle.setName("disColor");
            particle.setScale(.8f);
            // toBack puts the particle behind the ball's other layers.
            particle.start();addActor(particle);particle.toBack();
            particle.setPosition(getWidth()/2f,getHeight()/2f, Align.center);
        }
    }

    /**
     * 变色球逻辑，使得一个常规颜色变色
     */
    private void changeColor() {
        isDiscoloring=true;
        // MathUtils.random with ints includes both ends, so the new colour is one of 0 to 3 and
        // differs from the current type. For example, from 2 it may become 0, 1 or 3.
        int newColor = MathUtils.random(0, 3);
        while (newColor == getBallType()) {
            newColor = MathUtils.random(0, 3); //避免产生重复的颜色
        }
        setBallColor(newColor);
        try {
            // Any failure while refreshing the shooter's colour list is printed and ignored, so
            // the colour change still completes.
            GameM.gameData().ingameBallData.updateShootBallColors(); //变色后更新可发射的球颜色
        } catch (Throwable t) {    t.printStackTrace();
        }
        FrameAnimateActor changeAnim = FrameAnimateActor.createBy("images/game/ingame/ballappend/colorchange/bs-dz%d.png",1,12,.06f);
        changeAnim.setOrigin(Align.center);
        changeAnim.setPosition(getWidth()/2f,getHeight()/2f,Align.center);
        // Inserted just below the overlay layer so the overlays stay on top of the flash.
        addActorBefore(append, changeAnim);
        changeAnim.setAutoRemove(true);//播放完自动删除
        // This end-of-animation callback is what lets isCanLinkClear accept the ball again.
        changeAnim.setRunnable(()-> isDiscoloring =false);//可以清除了
    }

    public boolean isDiscolorBall() {
        // Stays true as long as the timer is set, including the time between changes.
        return discolorTime>0;
    }

    public boolean isLightningBall() {
        return  getBallType()==LightningBall;
    }

    public boolean isWindmillBall() {
        return  getBallType()==Windmill;
    }

    public void tryRemoveDisColor() {
        Actor disColorParticle = findActor("disColor");
        // If the named particle is absent, the timer keeps running.
        if (disColorParticle==null) return;
        discolorTime=0;
        disColorParticle.remove();
    }

    public boolean isMagicBall() {
        return  getBallType()==Magic;
    }
}
