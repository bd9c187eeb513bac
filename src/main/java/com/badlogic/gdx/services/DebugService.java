/*
 * Builds a debug panel: click appends buttons for the chosen Function to a Table, each a FixLabel
 * from createBtn whose click runs a callback. Many buttons open an InputPanel attached to the
 * table's grandparent; its ok button hands the typed text, one parsed int or an int array to a
 * callback and then removes the panel. The callbacks change level stars, items, the ad-removal
 * flag, skins and challenge entry through managers, or scan level JSON files by reflection to
 * report which levels set a given field.
 */
package com.badlogic.gdx.services;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.active.actives.clover.services.CloverDebugService;
import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarService;
import com.badlogic.gdx.active.actives.pass.services.PassService;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankService;
import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableService;
import com.badlogic.gdx.active.actives.winningReward.service.WinningRewardService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.game.shooterskin.ShooterSkinM;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.Levelgson;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.balloon.service.BalloonDebugService;
import com.badlogic.gdx.module.challenge.ChallengeM;
import com.badlogic.gdx.module.vip.VipService;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UIU;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.cnoom.gdx.util.GroupUtil;

public class DebugService {
    /**
     * Ends the row right after the actor so it sits alone.
     */
    public static void add(Table table, Actor actor) {
        table.add(actor);
        table.row();
    }

    private static void checkElement(Table table) {
        // Asks for a field name, then loads maps/level1.json up to getMaxLevelID with Gson and
        // reads that field by reflection as an int, logging each level's value and the first level
        // where it is non-zero.
        table.add(createBtn("checkElementInt", () -> {
            String str = "";
            createInputPanelOfStr(table, str, (String intStr) -> {
                if (intStr == null) {
                    LLU.v("输入数据获取不到!");
                    return;
                }
                try {
                    LLU.v(LevelM.getMaxLevelID());
                    boolean hasFirst = false;
                    int firstLevel = 0;
                    for (int i = 1; i <= LevelM.getMaxLevelID(); i++) {
                        Levelgson levelgson = new Gson().fromJson(TextureMgr.getFileHandle("maps/level" + i + ".json").readString(), Levelgson.class);
                        //得到属性对象
                        Field declaredField = levelgson.getClass().getDeclaredField(intStr);
                        //是基础类型
                        int aDefault = (int) declaredField.get(levelgson);
                        // Zero and non-zero values are logged alike; only the non-zero branch
                        // records the first level.
                        if(aDefault==0){
                            LLU.v("level:"+i+","+intStr+":"+aDefault);
                        }else{
                            if(hasFirst==false){
                                hasFirst = true;
                                firstLevel = i;
                            }
                            LLU.v("level:"+i+","+intStr+":"+aDefault);
                        }
                    }
                    if(hasFirst==false){
                        LLU.v("未找到对应字段相应的元素存在");
                    }
                    if(firstLevel!=0){
                        LLU.v("首次出现关卡:"+firstLevel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        })).row();
        // Same scan for an int[] field; only null counts as absent, so an empty non-null array
        // still marks the first occurrence.
        table.add(createBtn("checkElementIntArr", () -> {
            String str = "";
            createInputPanelOfStr(table, str, (String intArrStr) -> {
                if (intArrStr == null) {
                    LLU.v("输入数据获取不到!");
                    return;
                }
                try {
                    LLU.v(LevelM.getMaxLevelID());
                    boolean hasFirst = false;
                    int firstLevel = 0;
                    for (int i = 1; i <= LevelM.getMaxLevelID(); i++) {
                        Levelgson levelgson = new Gson().fromJson(TextureMgr.getFileHandle("maps/level" + i + ".json").readString(), Levelgson.class);
                        //得到属性对象
                        Field declaredField = levelgson.getClass().getDeclaredField(intArrStr);
                        //如果是数组
                        int[] gameGEle =  (int[]) declaredField.get(levelgson);
                        if(gameGEle==null){
                            LLU.v("level:"+i+","+intArrStr+":"+gameGEle);
                        }else{
                            if(hasFirst==false){
                                hasFirst = true;
                                firstLevel = i;
                            }
                            LLU.v("level:"+i+","+intArrStr+":"+Arrays.toString(gameGEle));
                        }
                    }
                    if(firstLevel!=0){
                        LLU.v("首次出现关卡:"+firstLevel);
                    }
                    if(hasFirst==false){
                        LLU.v("未找到对应字段相应的元素存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }));
    }


    public enum Function {
        LEVEL("Level"),
        PROP("Prop"),
        NO_AD("No_Ad"),
        Balloon("Balloon"),
        VIP("Vip"),
        Skin("Skin"),
        Active("Active"),
        Net("Net"),
        Element("Element"),
        Challenge("Challenge");

        final String name;

        Function(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Builders only append rows, so the table is not cleared here.
     */
    public static void click(Function function, Table table) {
        switch (function) {
            case LEVEL:
                initLevelContent(table);
                break;
            case PROP:
                initPropContent(table);
                break;
            case NO_AD:
                initNoAdContent(table);
                break;
            case Balloon:
                BalloonDebugService.initBalloon(table);
                break;
            case VIP:
                VipService.getInstance().debug(table);
                break;
            case Active:
                initActive(table);
                break;
            case Skin:
                initSkin(table);
                break;
            case Net:
                ANetMange.getInstance().debug(table);
                break;
            case Element:
                checkElement(table);
                break;
            case Challenge:
                initChallenge(table);
                break;
            default:
                break;
        }
    }

    /**
     * Turns a title label into a button: font auto-resizing is off at scale 1, BtnClickGray's
     * listener runs call, and touch is enabled so clicks arrive.
     */
    public static FixLabel createBtn(String text, CallBack call) {
        FixLabel lbTitle = UIU.lbTitle(text);
        lbTitle.setAutoResizeFontScale(false);
        lbTitle.setFontScale(1);
        lbTitle.addListener(BtnClickGray.setClick(call));
        lbTitle.setTouchable(Touchable.enabled);
        return lbTitle;
    }

    public static FixLabel createTag(String str) {
        FixLabel lbBorder = UIU.lbBorder(str);
        lbBorder.setFontColor(Color.BROWN);
        lbBorder.setAutoResizeFontScale(false);
        lbBorder.setFontScale(1);
        lbBorder.setTouchable(Touchable.enabled);
        return lbBorder;
    }

    /**
     * One-line text entry with an ok button to its right; the panel owns a BitmapFont that
     * remove() disposes, so a removed panel must not be shown again.
     */
    private static class InputPanel extends Group {
        TextField inputField;
        BtnLabel confirmBtn;
        BitmapFont font;

        InputPanel() {
            // The green box gives the panel its size, which the text field then copies, so this
            // has to come first.
            GroupUtil.addActorAndSize(this, UIU.btnBoxBaseGreen(320, 80));
            font = new BitmapFont();
            TextField.TextFieldStyle fTextFieldStyle = new TextField.TextFieldStyle(font, Color.BLACK, RM.drawable("images/ui/common/DebugMouse.png"), null, null);
            fTextFieldStyle.cursor.setMinWidth(2);
            inputField = new TextField("num", fTextFieldStyle);
            inputField.setSize(getWidth(), getHeight());
            inputField.setAlignment(Align.center);
            addActor(inputField);
            U.centerBy(inputField, this);
            inputField.setFocusTraversal(true);//开启焦点跳转

            addActor(confirmBtn = UIU.btnBlue(200, 50, "ok"));
            // The ok button sits 10 pixels past the right edge, vertically centred, outside the
            // panel's own bounds.
            confirmBtn.setPosition(getWidth() + 10, getHeight() * 0.5f, Align.left);
        }

        /**
         * Parses comma-separated integers; empty text gives {0,0} so two-value readers still work,
         * "5" gives a one-element array, and spaces or non-numbers throw NumberFormatException.
         */
        private int[] getIntArray() {
            if (inputField.getText().isEmpty()) {
                return new int[]{0, 0};
            }
            String[] cuts = inputField.getText().split(",");
            int[] nums = new int[cuts.length];
            for (int i = 0; i < cuts.length; i++) {
                String s = cuts[i];
                nums[i] = Integer.parseInt(s);
            }
            return nums;
        }

        private String getText() {
            return inputField.getText();
        }

        /**
         * The font is disposed only when the panel actually left a parent, so a repeated remove
         * does not dispose it twice.
         */
        @Override
        public boolean remove() {
            boolean removed = super.remove();
            if (removed) {
                font.dispose();
            }
            return removed;
        }

        /**
         * Empty text reads as 0; other text goes through Integer.parseInt, so an unedited
         * placeholder such as targetNum throws NumberFormatException.
         */
        private int getNum() {
            if (inputField.getText().isEmpty()) {
                return 0;
            }
            return Integer.parseInt(inputField.getText());
        }
    }

    /**
     * The callback runs before removal; if parsing or the callback throws, the panel stays on
     * screen.
     */
    public static void createInputPanelOfInt(Table table, String pre, CallBackObj<Integer> inputCall) {
        InputPanel inputPanel = createPanel(table, pre);
        inputPanel.confirmBtn.addListener(BtnClickGray.setClick(() -> {
            inputCall.call(inputPanel.getNum());
            inputPanel.remove();
        }));
    }

    /**
     * Attaches the panel at the top of the table's grandparent with a 20 offset and prefills pre,
     * so the table must already have a parent and grandparent.
     */
    private static InputPanel createPanel(Table table, String pre) {
        InputPanel inputPanel = new InputPanel();
        GroupUtil.addActor(table.getParent().getParent(), inputPanel, Align.top, 0, 20);
        inputPanel.inputField.setText(pre);
        return inputPanel;
    }

    /**
     * Unlike the other builders this centres the panel instead of using createPanel's top
     * placement.
     */
    public static void createInputPanelOfIntArr(Table table, String pre, CallBackObj<int[]> inputCall) {
        InputPanel inputPanel = new InputPanel();
        GroupUtil.addActor(table.getParent().getParent(), inputPanel, Align.center);
        inputPanel.inputField.setText(pre);
        inputPanel.confirmBtn.addListener(BtnClickGray.setClick(() -> {
            inputCall.call(inputPanel.getIntArray());
            inputPanel.remove();
        }));
    }

    public static void createInputPanelOfStr(Table table, String pre, CallBackObj<String> inputCall) {
        InputPanel inputPanel = createPanel(table, pre);
        inputPanel.confirmBtn.addListener(BtnClickGray.setClick(() -> {
            inputCall.call(inputPanel.getText());
            inputPanel.remove();
        }));
    }

    private static void initPropContent(Table table) {
        table.add(createBtn("addProp", () -> {
            // Expects "id,amount"; a single number throws ArrayIndexOutOfBoundsException at
            // inputInts[1], and the unedited hint fails to parse.
            DebugService.createInputPanelOfIntArr(table, "propId,propAmount", inputInts -> {
                int propId = inputInts[0];
                int propAmount = inputInts[1];
                RewardU.claim(ItemDatas.of(new ItemData(TypeItem.ofId(propId), propAmount)));
            });
        }));
        table.row();
        // setProp overwrites the stored count directly, while addProp grants through
        // RewardU.claim.
        table.add(createBtn("setProp", () -> {
            DebugService.createInputPanelOfIntArr(table, "propId,propAmount", inputInts -> {
                int propId = inputInts[0];
                int propAmount = inputInts[1];
                TypeItem.ofId(propId).setCount(propAmount);
            });
        }));
    }

    private static void initLevelContent(Table table) {
        // Marks levels 1 to 100 passed with stars from RandomUtil.randInt(1, 3), saving each and
        // calling ststTotal after every level.
        table.add(createBtn("pass 100", () -> {
            for (int i = 0; i < 100; i++) {
                int id = i + 1;
                ConfigLevel configLevel = LevelM.getLevelConfig(id);
                configLevel.setStar(RandomUtil.randInt(1, 3));
                LevelM.passLevel(configLevel);
                LevelM.saveLevel(configLevel);
                LevelM.ststTotal();
            }
        }));
        table.row();
        table.add(createBtn("clear to", () -> {
            DebugService.createInputPanelOfInt(table, "targetNum", integer -> {
                // Walks down from the current level to just above the target, zeroing stars;
                // current 10 and target 7 touches 10, 9 and 8, and levels already at 0 are skipped
                // without saving.
                for (int i = LevelM.playerCurrentLevelId(); i > integer; i--) {
                    ConfigLevel configLevel = LevelM.getLevelConfig(i);
                    if (configLevel.getStar() > 0) {
                        configLevel.setStar(0);
                    } else {
                        continue;
                    }
                    LevelM.saveLevel(configLevel);
                    LevelM.ststTotal();
                }
            });
        }));
        table.row();
        table.add(createBtn("pass target", () -> {
            DebugService.createInputPanelOfInt(table, "targetNum", integer -> {
                // Gives random stars to starless levels 1 to target-1 and passes them; levels with
                // stars stay untouched, and target 1 or less changes nothing.
                for (int i = 1; i < integer; i++) {
                    ConfigLevel configLevel = LevelM.getLevelConfig(i);
                    if (configLevel.getStar() < 1) {
                        configLevel.setStar(RandomUtil.randInt(1, 3));
                    } else {
                        continue;
                    }
                    LevelM.passLevel(configLevel);
                    LevelM.saveLevel(configLevel);
                    LevelM.ststTotal();
                }
            });
        }));
    }

    private static void initNoAdContent(Table table) {
        table.add(createBtn("buyNoAd", () -> {
            MainGame.instance.getUser().setRemoveADForever(true);
        }));
        table.row();
        table.add(createBtn("clear", () -> {
            MainGame.instance.getUser().setRemoveADForever(false);
        }));
    }

    private static void initActive(Table table) {
        // Each activity service supplies a callback that appends its own controls, and a row break
        // after each keeps them apart.
        ArrayList<CallBackObj<Table>> activeDebugs = new ArrayList<>();
        activeDebugs.add(CloverDebugService.debugCall);
        activeDebugs.add(PassService.debugCall);
        activeDebugs.add(RoseRankService.debugCall);
        activeDebugs.add(GoldenJarService.debugCall);
        activeDebugs.add(StarTurntableService.debugCall);
        activeDebugs.add(WinningRewardService.debugCall);
        for (CallBackObj<Table> activeDebug : activeDebugs) {
            activeDebug.call(table);
            table.row();
        }
    }

    private static void initSkin(Table table) {
        table.add(createBtn("unlockId", () -> {
            // An empty field reads as 0 and is passed to debugUnlockId.
            DebugService.createInputPanelOfInt(table, "", ShooterSkinM::debugUnlockId);
        }));
    }

    private static void initChallenge(Table table) {
        // Shows the highest challenge id beside the button that enters a typed id.
        Label maxNum = UIU.lbTitle("maxNum:" + ChallengeM.getLevelMaxID());
        maxNum.setFontScale(1);
        table.add(maxNum).row();
        table.add(createBtn("enterChallenge", () -> {
            DebugService.createInputPanelOfInt(table, "challengeId", ChallengeM::debugEnter);
        }));
    }

}
