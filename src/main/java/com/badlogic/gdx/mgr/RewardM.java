/*
 * Loads reward definitions and plays the animations that show rewards being collected. A lazily
 * created singleton reads conf/rewards.txt once into a map from reward id to item and count, and
 * getRewardOfID looks up that map. mainLayerPassGet flies an actor from one point to another on
 * the top layer and then removes it; the overload that takes actors first works out their centers
 * in stage coordinates. winGetCheckShow plays a centered popup over a mask and then calls back,
 * and winGetItemCheckShow uses it for an item and credits the count.
 */
package com.badlogic.gdx.mgr;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.CU;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

public class RewardM {
    private static RewardM instance;
    /**
     * Maps a reward id to the item and count it grants. When a file lists the same reward id
     * twice, the later row replaces the earlier one.
     */
    Map<Integer, ItemData> commonRewards = new HashMap<Integer, ItemData>();

    private RewardM() {
        loadCommonRewards();
    }

    /**
     * Returns null for an id that the file does not define.
     */
    public static ItemData getRewardOfID(int id) {
        return getInstance().commonRewards.get(id);
    }

    private static RewardM getInstance() {
        if (instance == null) {
            instance = new RewardM();
        }
        return instance;
    }

    /**
     * 加载通用的奖励数据
     */
    private void loadCommonRewards() {
        commonRewards.clear();

        FileHandle rf = RM.getResFile("conf/rewards.txt");

        boolean has_error = false;

        try {
            // The file is tab-separated with a header line first. Each row holds a reward id, an
            // item id and a count.
            try (BufferedReader reader = rf.reader(1024 * 1024, "UTF-8")) {
                String line = "";
                reader.readLine(); // 第一行说明行
                while ((line = reader.readLine()) != null) {
                    // 奖励ID 道具ID 数量
                    String[] cfgs = line.split("\t");
                    int rewardId = CU.getInt(cfgs, 0, 0);
                    int itemId = CU.getInt(cfgs, 1, 0);
                    int itemCount = CU.getInt(cfgs, 2, 0);
                    // Fields that are missing or unparsed come back as 0 and fail this check. The
                    // row is logged and skipped, and reading carries on so that every bad row gets
                    // reported.
                    if (rewardId <= 0 || itemId <= 0 || itemCount <= 0) {
                        LLU.e(this, "配置解析出错 line[", line, "]");
                        has_error = true;
                        continue;
                    }
                    TypeItem tc = TypeItem.ofId(itemId);
                    if (tc == TypeItem.None) {
                        LLU.e(this, "未知道具ID[", itemId, "] line[", line, "]");
                        has_error = true;
                        continue;
                    }
                    commonRewards.put(rewardId, new ItemData(tc, itemCount));
                }
            } catch (Exception e) {
                e.printStackTrace();
                has_error = true;
            }
        } finally {
            // The throw sits in finally, so one bad row or a read failure makes construction fail
            // only after the whole file has been scanned.
            if (has_error) {
                throw new RuntimeException("通用奖励配置存在错误!");
            }
        }
    }

    public static void mainLayerPassGet(float fromX, float fromY, float toX, float toY, float delayTime,
                                        Actor getActor,
                                        CallAction callAction) {
        // The actor is attached to the last layer, so the coordinates passed in are used in that
        // layer's space.
        BaseLayer mainLayer = LayerM.getLastLayer();
        // 混合在某个表演中:
        // 原地缩放1.4 0.3秒
        // 然后飞向目标
        getActor.setOrigin(Align.center);
        mainLayer.addActor(getActor);
        getActor.setPosition(fromX, fromY, Align.center);
        getActor.setVisible(false);
        // The timeline runs delayTime, a 0.3s bounce up to 1.4x, a 0.1s pause, a 0.3s shrink and
        // move together, a 0.2s fade with scale-up, and a 0.1s pause. That totals delayTime +
        // 1.0s.
        ParallelAction myAction = Actions.sequence(
            Actions.delay(delayTime),
            Actions.visible(true),
            Actions.scaleTo(1.4f, 1.4f, 0.3f, Interpolation.bounceOut),
            Actions.delay(0.1f),
            Actions.parallel(
                Actions.scaleTo(1.0f, 1.0f, 0.3f),
                Actions.moveToAligned(toX, toY, Align.center, 0.3f, Interpolation.slowFast)
            ),
            Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(1.4f, 1.4f, 0.2f)),
            Actions.delay(0.1f)
        );
        if (callAction != null) {
            // addAction appends to the end of the sequence, so the callback fires after the fade
            // and before the actor is removed.
            myAction.addAction(callAction); // 执行回调动作
        }
        myAction.addAction(Actions.removeActor());
        getActor.addAction(myAction); // 立即执行
    }

    /**
     * 弹窗提示
     *
     * @param count         数量
     * @param text          显示的文字
     * @param bodyImage     显示的图片
     * @param callBack      显示完成后的回调
     */
    public static void winGetCheckShow(int count, String text, Actor bodyImage, CallBack callBack) {
        Stage stage = UU.stage();
        // When count is 0 or less, nothing is drawn and the callback runs synchronously before
        // this method returns.
        if (count > 0) {
            {
                // 一个纯色遮罩
                Actor mask = UU.createMask();
                stage.addActor(mask);
                mask.getColor().a = 0f;
                // The mask reaches alpha 0.9 in 0.2s, holds for 0.8s and fades out over 0.2s, for
                // 1.2s in total.
                mask.addAction(Actions.sequence(
                    Actions.alpha(0.9f, 0.2f),
                    Actions.delay(0.8f),
                    Actions.fadeOut(0.2f),
                    Actions.removeActor()
                ));
            }
            Group itemBody = new Group();
            UU.groupAddSize(itemBody, bodyImage);

            itemBody.setOrigin(Align.center);
            itemBody.setScale(0.0f);
            itemBody.setVisible(false);
            // The popup waits 0.2s, pops to 1.2x and settles at 1.0x over 0.2s, holds for 0.6s,
            // and then shrinks to nothing over 0.2s. That also totals 1.2s, so it matches the
            // mask.
            itemBody.addAction(
                Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.visible(true),

                    Actions.scaleTo(1.2f, 1.2f, 0.15f),
                    Actions.scaleTo(1.0f, 1.0f, 0.05f),

                    Actions.delay(0.6f),

                    Actions.scaleTo(1.2f, 1.2f, 0.05f),
                    Actions.scaleTo(0.0f, 0.0f, 0.15f),
                    Actions.removeActor()
                )

            );
            Actor lb = UIU.lbBorder(text);
            itemBody.addActor(lb);
            // The label is centered horizontally, with its top edge 15 units below the bottom of
            // the body.
            lb.setPosition(itemBody.getWidth() / 2.0f, -15f, Align.top);

            stage.addActor(itemBody);
            itemBody.setPosition(stage.getWidth() / 2.0f, stage.getHeight() / 2.0f, Align.center);
            // 等待展示完成之后的回调
            stage.addAction(Actions.delay(1.0f, new CallAction() {
                @Override
                public void call() {
                    callBack.call();
                }
            }));
        } else {
            callBack.call(); // 没有获取什么道具
        }
    }

    public static void winGetItemCheckShow(int count, TypeItem item, CallBack callBack) {
        winGetCheckShow(
            count,
            ItemData.getCountStr(item, count),
            RM.image(item.getIconPath()),
            callBack
        );
        // The count is credited right after the popup is scheduled, not when the callback runs,
        // and it is never credited for 0 or less.
        if (count > 0) {
            item.increase(count);
        }
    }

    public static void mainLayerPassGet(float delayTime,
                                        Actor fromActor,
                                        Actor toActor,
                                        Actor getActor,
                                        CallAction callAction) {
        // The shared temporary vector is reused for both points, so the x and y of the source are
        // copied out before the target overwrites it.
        Vector2 tmpPos = UU.tmpPos;
        {
            // Starting from half the width and height in the actor's local space gives its center,
            // which is then converted to stage coordinates.
            tmpPos.set(fromActor.getWidth() / 2.0f, fromActor.getHeight() / 2.0f);
            fromActor.localToStageCoordinates(tmpPos);
        }
        float fromX = tmpPos.x;
        float fromY = tmpPos.y;
        {
            tmpPos.set(toActor.getWidth() / 2.0f, toActor.getHeight() / 2.0f);
            toActor.localToStageCoordinates(tmpPos);
        }
        float toX = tmpPos.x;
        float toY = tmpPos.y;
        mainLayerPassGet(
            fromX,
            fromY,
            toX,
            toY,
            delayTime,
            getActor,
            callAction);
    }
}
