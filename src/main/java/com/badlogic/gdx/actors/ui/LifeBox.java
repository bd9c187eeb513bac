/*
 * Shows the life count as a label plus a vertical fill icon, and runs the life animations on the
 * top layer from LayerM.getLastLayer(). A 0.1s TimeLoopAction keeps calling updateShow, so the
 * label, fill and add button follow changes made anywhere. Clicking the box goes to clickFullLife,
 * which starts AddLifeAnim either directly or after an ad. addLifes flies one coin per missing
 * life into the icon and adds each life when its coin arrives. showLifeCostUnlockLevel spends a
 * life and flies a coin to a target, first going through layerAutoFullCheck when the count is
 * below one.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.layers.main.AddLifeAnim;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

public class LifeBox extends CustomTargetBox {
    /**
     * When true, updateShow keeps btnAdd hidden in every limited, not-full state.
     */
    boolean onlyShow = false;
    protected LifePrecentPic lifeIcon;
    Image btnAdd;
    public LifeBox(UpperItemCountBox mainIconBox) {
        super(mainIconBox);
        icon.setVisible(false);
        lbCount.setAlignment(Align.center);
        setShowCount(IM.getLife());

        // The base icon is hidden and lifeIcon is centered on it, then shifted 3 units down.
        addActor(lifeIcon = new LifePrecentPic());
        U.centerTo(lifeIcon, icon);
        lifeIcon.moveBy(0, -3);

        btnAdd = addBtnAdd();
        // Align.center with x equal to lifeIcon's width puts the button's center on the icon's
        // right edge.
        btnAdd.setX(lifeIcon.getWidth(), Align.center);

        addAction(new TimeLoopAction(0.1f) {
            @Override
            public void loopCall() {
                updateShow();
            }
        });
        UU.distouchChilds(this);
        // The whole box is the click target; it takes the rewarded-video path (needVideoFullAD
        // false) with no finish callback.
        addListener(new BtnClickGray() {
            @Override
            public void clicked(Actor actor) {
                clickFullLife(false, null);
            }
        });
    }

    /**
     * Swaps btnAdd to the ad image at that image's own size and recenters it at half the icon
     * width plus 8, e.g. an icon 68 wide gives center x 42. updateShow calls this on each poll
     * while that state lasts.
     */
    private void adAdd(){
        Image region = RM.image("images/ui/main/life-jia-ads.png");
        btnAdd.setDrawable(region.getDrawable());
        btnAdd.setSize(region.getWidth(), region.getHeight());
        btnAdd.setX(lifeIcon.getWidth() * 0.5f + 8, Align.center);
    }

    /**
     * Releases blocking on the top layer, then adds AddLifeAnim, wrapped in a new Group, to that
     * same layer, handing it the callback and this box.
     */
    private void lifeAnim(CallAction callAction) {
        LayerM.getLastLayer().setBlocking(false);

        Group group = new Group();
        LayerM.getLastLayer().addActor(group);
        group.addActor(new AddLifeAnim(callAction, this));
    }

    /**
     * Spawns one coin per missing life: with max 5 and 2 lives, remainLifes is 3 and the coins
     * start 0, 0.1 and 0.2s apart. Each coin grows, flies, increases Life by 1, refreshes and
     * shrinks, so the count rises one step per arrival.
     */
    public void addLifes() {
        BaseLayer layer = LayerM.getLastLayer();
        // The target is computed once in layer coordinates, so coins do not follow the icon if it
        // moves mid-flight.
        Vector2 lifePos = getIconPosVector(layer);

        int remainLifes = IM.getLifeMax() - IM.getLife();
        // Already full: refresh and release the layer here, since no coin will do it.
        if (remainLifes < 1) {
            updateShow();
            layer.setBlocking(false);
            return;
        }

        Image tmp;

        for (int i = 0; i < remainLifes; i++) {
            tmp = RM.image("images/ui/c/ty-life-coin.png");
            UU.resizeByHeight(tmp, 90);
            tmp.setOrigin(Align.center);
            U.centerBy(tmp, layer);
            tmp.moveBy(35, 230);
            tmp.setScale(0);
            layer.addActor(tmp);

            // Actions.sequence returns a SequenceAction, a ParallelAction subclass, so the later
            // addAction calls append steps that run after the final shrink.
            ParallelAction action = Actions.sequence(
                    Actions.delay(i * .1f),
                    new CallAction() {
                        @Override
                        public void call() {
                            GameRES.Sound.playLifeFlyToLevelBtn();
                        }
                    },
                    Actions.scaleTo(1, 1, 0.2f), Actions.moveToAligned(
                            lifePos.x, lifePos.y, Align.center, 0.4f, Interpolation.pow3In),
                    new CallAction() {
                        @Override
                        public void call() {
                            //实际加血量
                            TypeItem.Life.increase(1);
                            updateShow();
                        }
                    },
                    Actions.scaleTo(0, 0, 0.2f)
            );
            // All coins have the same duration and the last starts latest, so only its sequence
            // releases the layer, after every life has been added.
            if (i == remainLifes - 1) {
                action.addAction(new CallAction() {
                    @Override
                    public void call() {
                        layer.setBlocking(false);
                    }
                });
            }
            action.addAction(Actions.removeActor());
            tmp.addAction(action);
        }
    }

    /**
     * When AddLifeAnim.getFirstLife().get(true) is true, no ad is shown. Otherwise needVideoFullAD
     * picks a full-screen ad whose callback runs lifeAnim whatever its boolean, or a video ad that
     * runs lifeAnim only when its boolean is true.
     */
    public void clickFullLife(boolean needVideoFullAD,final CallAction addLifeFinishCall) {
        if (AddLifeAnim.getFirstLife().get(true)) {
            lifeAnim(addLifeFinishCall);
        } else {
            if (needVideoFullAD) {
                ADU.showFullScreenAD(true, "life_getLife", b -> {
                    lifeAnim(addLifeFinishCall);
                });
            } else {
                ADU.showVideoAD("life_getLife", b -> {
                    if (b) {
                        lifeAnim(addLifeFinishCall);
                    }
                });
            }
        }
    }

    @Override
    protected String getIcon() {
        return "images/ui/c/ty-life-coin.png";
    }

    @Override
    public Vector2 getIconPosVector(Actor targetSpace) {
        return lifeIcon.localToAscendantCoordinates(targetSpace
                , new Vector2(lifeIcon.getWidth() / 2, lifeIcon.getHeight() / 2));
    }

    /**
     * @param call 确定有Life后执行
     */
    public void layerAutoFullCheck(CallBack call) {
        // With lives left, call runs at once. Otherwise the top layer is blocked for 0.5s, then
        // unblocked and clickFullLife(true, ...) starts; call runs only if the count is above zero
        // when the finish callback fires, so it may never run.
        if (TypeItem.Life.getCount() < 1) {
            BaseLayer layer = LayerM.getLastLayer();
            layer.setBlocking(true);
            addAction(Actions.delay(0.5f
                    , new CallAction() {
                @Override
                public void call() {
                    layer.setBlocking(false);
                    clickFullLife(true, new CallAction() {
                        @Override
                        public void call() {
                            if (TypeItem.Life.getCount() > 0) {
                                call.call();
                            }
                        }
                    });
                }
            }));
        } else {
            call.call();
        }
    }

    /**
     * Removes the inherited box actor and inserts img at index 0 so it draws beneath the other
     * children.
     */
    public void replaceBox(Image img) {
        box.remove();
        addActorAt(0, img);
    }

    public void setOnlyShow(boolean onlyShow) {
        this.onlyShow = onlyShow;
    }

    /**
     * Spends one life and flies a coin from the icon to the center of targetUnlock. With no lives
     * it waits on layerAutoFullCheck and then calls itself again, which rechecks the count before
     * spending.
     */
    public void showLifeCostUnlockLevel(final Actor targetUnlock,final CallAction aniCall) {
        if (TypeItem.Life.getCount() < 1) {
            LifeBox box = this;
            layerAutoFullCheck(new CallBack() {
                @Override
                public void call() {
                    box.showLifeCostUnlockLevel(targetUnlock, aniCall);
                }
            });
            return;
        }
        BaseLayer layer = LayerM.getLastLayer();
        Vector2 p = UU.tmpPos;

        Image coin = RM.image("images/ui/c/ty-life-coin.png");
        p.set(lifeIcon.getWidth() / 2f, lifeIcon.getHeight() / 2f);
        lifeIcon.localToAscendantCoordinates(layer, p);
        layer.addActor(coin);
        coin.setPosition(p.x, p.y, Align.center);
        // IM.lifeCost() runs before the coin starts moving, not when it lands.
        IM.lifeCost();
        //消耗生命  播放无效化
        LevelM.setNeedShowUnlockAnimationLvId(0);

        // f matches the coin's height to the icon's: icon 60 and coin 120 give f 0.5, so the coin
        // starts at 0.55 and swells to 0.6 while fading.
        float f = lifeIcon.getHeight() / coin.getHeight();
        final float lastScale = 1.1f * f;

        coin.setScale(lastScale);
        float sx = coin.getX(Align.center);
        float sy = coin.getY(Align.center);

        // p is reused for the end point only after sx and sy have been read from the start point.
        p.set(targetUnlock.getWidth() / 2, targetUnlock.getHeight() / 2);
        targetUnlock.localToAscendantCoordinates(layer, p);
        float ex = p.x;
        float ey = p.y;
        GameRES.Sound.playLifeFlyToLevelBtn();
        final GIParticleActor particle = RM.createParticle("images/ui/main/effect/life-lose-lizi");
        // The straight move of (ex - sx, ey - sy) runs in parallel with a 200-unit rise and an
        // equal fall, so the net vertical offset is zero and the coin lands exactly on the target
        // after an arc. aniCall runs 1s after the fade, before the particle and coin are removed.
        coin.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.moveBy(ex - sx, ey - sy, 0.4f)
                                , Actions.sequence(
                                        Actions.moveBy(0, 200, 0.2f, Interpolation.circleOut),
                                        Actions.moveBy(0, -200, 0.2f, Interpolation.circleIn)
                                )
                        ),
                        new CallAction() {
                            @Override
                            public void call() {
                                layer.addActor(particle);
                                particle.setPosition(ex, ey, Align.center);
                                particle.oncePlayRemove();
                            }
                        }
                        ,Actions.parallel(
                                Actions.scaleTo(f * 1.2f, f * 1.2f, 0.2f)
                                ,Actions.fadeOut(0.2f)
                        )
                        , Actions.delay(1f)

                        , aniCall
                        , new CallAction() {
                            @Override
                            public void call() {
                                particle.remove();
                            }
                        }
                        ,Actions.removeActor()
                )

        );

    }

    public void showNeedLife() {
        // Blocks the top layer for one second: the mask fades to 0.8 alpha in 0.2s, holds 0.6s,
        // fades out in 0.2s, then unblocks and removes itself.
        BaseLayer layer = LayerM.getLastLayer();
        layer.setBlocking(true);
        Actor mask = UU.createMask();
        layer.addActor(mask);
        mask.getColor().a = 0;
        mask.addAction(Actions.sequence(
                Actions.alpha(0.8f, 0.2f),
                Actions.delay(0.6f),
                Actions.fadeOut(0.2f),
                new CallAction() {
                    @Override
                    public void call() {
                        layer.setBlocking(false);
                    }
                },
                Actions.removeActor()
        ));
        Vector2 p = UU.tmpPos;

        Image coin = RM.image("images/ui/c/ty-life-coin.png");
        p.set(lifeIcon.getWidth() / 2f, lifeIcon.getHeight() / 2f);
        lifeIcon.localToAscendantCoordinates(layer, p);
        layer.addActor(coin);
        coin.setPosition(p.x, p.y, Align.center);
        // lastScale is the image's aspect ratio, e.g. 100 by 80 gives 1.25; the coin starts at it
        // and returns to it.
        float lastScale = coin.getWidth() / coin.getHeight();
        coin.setScale(lastScale);
        float sx = coin.getX(Align.center);
        float sy = coin.getY(Align.center);

        float ex = layer.getWidth() / 2;
        float ey = layer.getHeight() / 2;

        // The timing matches the mask's second: 0.1s to a midpoint 50 above the start, 0.1s to the
        // layer center, six 0.1s squash steps, then 0.2s back.
        coin.addAction(
                Actions.sequence(
                        Actions.moveToAligned(sx + (ex - sx) / 2, sy + 50, Align.center, 0.1f, Interpolation.sineIn),
                        Actions.moveToAligned(ex, ey, Align.center, 0.1f, Interpolation.sineOut),
                        Actions.scaleTo(0.9f, 0.8f, 0.1f),
                        Actions.scaleTo(0.8f, 0.9f, 0.1f),
                        Actions.scaleTo(0.9f, 0.8f, 0.1f),
                        Actions.scaleTo(0.8f, 0.9f, 0.1f),
                        Actions.scaleTo(0.9f, 0.8f, 0.1f),
                        Actions.scaleTo(0.8f, 0.9f, 0.1f),
                        Actions.parallel(
                                Actions.moveToAligned(sx, sy, Align.center, 0.2f, Interpolation.fastSlow)
                                , Actions.scaleTo(lastScale, lastScale, 0.2f)
                        ),
                        Actions.removeActor()
                )
        );
        GameRES.Sound.playLifeIsEmptySE();
    }

    public void updateShow() {
        // The fill is IM.getLife() over IM.getLifeMax(), so 3 of 5 gives 0.6. While
        // IM.isLifeUnlimitNow() is true, btnAdd and touch keep their last state.
        int lifeNum = IM.getLife();
        lbCount.setText(lifeNum);
        lifeIcon.setPercent(lifeNum / (float) IM.getLifeMax(), true);
        if (!IM.isLifeUnlimitNow()) {
            if (IM.isLifeFull()) {
                btnAdd.setVisible(false);
                U.disTouch(this);
            } else {
                if (!onlyShow) {
                    // btnAdd is shown with U.enTouch only when lives are at most one,
                    // IM.isLifeFull() is false and onlyShow is false; every other limited case
                    // hides it and calls U.disTouch.
                    if (lifeNum <= 1) {
                        adAdd();
                        btnAdd.setVisible(true);
                        U.enTouch(this);
                    } else {
                        btnAdd.setVisible(false);
                        U.disTouch(this);
                    }
                } else {
                    btnAdd.setVisible(false);
                    U.disTouch(this);
                }
            }
        }
    }
}
