/*
 * Builds the in-game debug menu: addModuleButtons fills a scene.DebugMenu with the rows for one
 * DebugModule, and most buttons open an IntInputPanel on the stage root. When the panel's ok
 * button is clicked, its text is parsed as an int or an int array, or kept as a string. The result
 * goes to a consumer that changes level stars, props, skins or challenge entry, and then the panel
 * closes. The Element checks load every level JSON with Gson and read one field by name through
 * reflection, logging its value for each level.
 */
package app.menu;

import activity.pass.PassHelper;

import app.ads2.ChanceUtils;
import app.ads2.Logger2;
import app.ads2.UiFactory;
import app.asset.TextureManager;
import app.callback.Callback;
import app.callback.Consumer;
import app.challenge.ChallengeLevelManager;
import app.core.LevelManager;
import app.core.ResourceManager;
import app.game.api.GameManager;
import app.golden.GoldenConfig;
import app.graphics.Color2;
import app.item.Item;
import app.shooter.skin.SkinManager;
import app.turntable.TurntableDebugMenu;
import app.ui2.PositionedNode;
import app.vip.VipManager;

import balloonmenu.BalloonDebugMenu;

import clover.CloverDebugMenu;

import com.badlogic.gdx.level.Levelgson;
import com.google.gson.Gson;

import events.EventDebugMenu;

import game.level.Level;
import game.model.ItemBag;
import game.model.ItemStack;
import game.util.RandomUtil;
import game.util.SceneUtil;

import input.ClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import layout.LayoutUtil;

import main.Core;

import rose.activity.RoseConfig;

import scene.InputField;
import scene.Label;

import stage.Actor;
import stage.GameStage;
import stage.Touchable;

import style.FieldStyle;

import ui.widgets.StyledLabel;

public class DebugMenu {

	/**
	 * Modules that addModuleButtons can populate; label is the display text for each.
	 */
	public enum DebugModule {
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
		final String label;
		DebugModule(String str){
			label = str;
		}
		public String getLabel(){
			return label;
		}
	}

	public static StyledLabel createStyledLabel(String text) {
		// Brown text at scale 1 with auto-fit off, made touchable so it can receive clicks.
		StyledLabel label = UiFactory.createStyledLabel(text);
		label.setFontColor(Color2.BROWN);
		label.setAutoFit(false);
		label.setFontScale(1.0f);
		label.setTouchable(Touchable.enabled);
		return label;
	}

	private static void addDebugToggles(scene.DebugMenu debugMenu) {
		ArrayList<Consumer<scene.DebugMenu>> list = new ArrayList<>();
		list.add(CloverDebugMenu.menuHandler);
		list.add(PassHelper.pageListener);
		list.add(RoseConfig.menuBuilder);
		list.add(GoldenConfig.menu);
		list.add(TurntableDebugMenu.debugMenuProvider);
		list.add(EventDebugMenu.menuProvider);
		// Each provider adds its own items and then a new row starts, so providers never share a
		// row; they run in list order.
		for (Consumer<scene.DebugMenu> consumer : list) {
			consumer.accept(debugMenu);
			debugMenu.nextRow();
		}
	}

	private static void addChallengeButtons(scene.DebugMenu debugMenu) {
		// Shows the challenge level count from ChallengeLevelManager above the enter button.
		Label label = UiFactory.createLabel("maxNum:" + ChallengeLevelManager.getLevelCount());
		label.setFontScale(1.0f);
		debugMenu.add(label).row();
		StyledLabel button = createDebugButton("enterChallenge", () -> {
			addChallengeIdInput(debugMenu);
		});
		debugMenu.add(button);
	}

	private static void addLevelButtons(scene.DebugMenu debugMenu) {
		// pass 100 sets stars on levels 1 to 100, clear to zeroes stars above a number, and pass
		// target fills starless levels below a number.
		StyledLabel button = createDebugButton("pass 100", () -> {
			passFirst100Levels();
		});
		debugMenu.add(button);
		debugMenu.nextRow();

		StyledLabel button2 = createDebugButton("clear to", () -> {
			addTargetNumInput(debugMenu);
		});
		debugMenu.add(button2);
		debugMenu.nextRow();

		StyledLabel button3 = createDebugButton("pass target", () -> {
			addPassTargetInput(debugMenu);
		});
		debugMenu.add(button3);
	}

	private static void addAdButtons(scene.DebugMenu debugMenu) {
		StyledLabel button = createDebugButton("buyNoAd", () -> {
			setNoAdOn();
		});
		debugMenu.add(button);
		debugMenu.nextRow();
		StyledLabel button2 = createDebugButton("clear", () -> {
			setNoAdOff();
		});
		debugMenu.add(button2);
	}

	private static void addIntFieldCheck(scene.DebugMenu debugMenu) {
		// The typed text is the name of an int field declared on Levelgson.
		addStringInput(debugMenu, "", (str) -> {
			checkIntField(str);
		});
	}

	private static void checkIntField(String throughStr) {
		String str = throughStr;

		// Null text only logs a message. Any exception in the loop ends the whole scan at that
		// level and prints a stack trace, for example a name that is not a declared field or a
		// value that is not an int.
		if (str == null) {
			Logger2.log("输入数据获取不到!");
		} else {
			try {

				int dataCount = 0;
				int firstAppearLevel = 0;
				Logger2.log(LevelManager.getLevelCount());
				// Levels are numbered from 1, and each map is read from maps/level<i>.json and
				// parsed with a new Gson every pass.
				for (int i = 1; i <= LevelManager.getLevelCount(); i++) {
					String path = "maps/level" + i + ".json";
					String jsonStr = TextureManager.getFileHandle(path).readString();
					Gson gson = new Gson();
					Levelgson gsonLevel = gson.fromJson(jsonStr, Levelgson.class);
					Class clazz = gsonLevel.getClass();

					Field field = clazz.getDeclaredField(str);
					int level = (int) field.get(gsonLevel);
					// A nonzero value counts as present; nonzero values only in levels 3 and 7
					// give dataCount 2 and firstAppearLevel 3.
					if (level != 0) {
						if (firstAppearLevel == 0) {
							firstAppearLevel = i;
						}
						dataCount++;
						Logger2.log("level:" + i + "," + str + ":" + level);
					} else {
						Logger2.log("level:" + i + "," + str + ":" + level);
					}
				}
				if (dataCount == 0) {
					Logger2.log("未找到对应字段相应的元素存在");
				}
				if (firstAppearLevel != 0) {
					Logger2.log("首次出现关卡:" + firstAppearLevel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void addIntArrayFieldCheck(scene.DebugMenu debugMenu) {
		// Same as the int check, but the field must hold an int array.
		addStringInput(debugMenu, "", (str) -> {
			checkIntArrayField(str);
		});
	}

	private static void checkIntArrayField(String throughStr) {
		String str = throughStr;

		if (str == null) {
			Logger2.log("输入数据获取不到!");
		} else {
			try {
				int firstAppearLevel = 0;
				int dataCount = 0;
				Logger2.log(LevelManager.getLevelCount());
				for (int i = 1; i <= LevelManager.getLevelCount(); i++) {
					String path = "maps/level" + i + ".json";
					String jsonStr = TextureManager.getFileHandle(path).readString();
					Gson gson = new Gson();
					Levelgson gsonLevel = gson.fromJson(jsonStr, Levelgson.class);
					Class clazz = gsonLevel.getClass();
					Field field = clazz.getDeclaredField(str);
					int[] level = (int[]) field.get(gsonLevel);
					// Only a null array counts as absent; an empty array still counts as present
					// and can set firstAppearLevel.
					if (level == null) {
						Logger2.log("level:" + i + "," + str + ":" + level);
					} else {
						if (firstAppearLevel == 0) {
							firstAppearLevel = i;
						}
						dataCount++;
						Logger2.log("level:" + i + "," + str + ":" + Arrays.toString(level));
					}
				}

				if (firstAppearLevel != 0) {
					Logger2.log("首次出现关卡:" + firstAppearLevel);
				}
				if (dataCount == 0) {
					Logger2.log("未找到对应字段相应的元素存在");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void addTargetNumInput(scene.DebugMenu debugMenu) {
		// Backs the clear to button: the number entered is the last level that keeps its stars.
		addIntInput(debugMenu, "targetNum", (num) -> {
			resetLevelsAbove(num);
		});
	}

	/**
	 * Gives each starless level below num a star count from randomIntInRange(1, 3), and leaves
	 * levels that already have stars alone; num 5 touches levels 1 to 4.
	 */
	private static void fillLevelsUpTo(Integer num) {
		for (int i = 1; i < num; i++) {
			Level level = LevelManager.getLevel(i);
			int starCount = level.getStarCount();
			if (starCount < 1) {
				level.updateStarCount(RandomUtil.randomIntInRange(1, 3));
				LevelManager.applyLevel(level);
				LevelManager.saveLevel(level);
				LevelManager.refreshStats();
			}
		}
	}

	private static void addPassTargetInput(scene.DebugMenu debugMenu) {
		addIntInput(debugMenu, "targetNum", (num) -> {
			fillLevelsUpTo(num);
		});
	}

	/**
	 * Overwrites levels 1 to 100 even if they already have stars; i is zero based, hence the i +
	 * 1.
	 */
	private static void passFirst100Levels() {
		for (int i = 0; i < 100; i++) {
			Level level = LevelManager.getLevel(i + 1);
			level.updateStarCount(RandomUtil.randomIntInRange(1, 3));
			LevelManager.applyLevel(level);
			LevelManager.saveLevel(level);
			LevelManager.refreshStats();
		}
	}

	/**
	 * Walks down from the first unpassed level to num + 1, zeroing stars; with first unpassed 20
	 * and num 15 it clears 20 to 16, and with num 20 or above it does nothing. Unlike the other
	 * level helpers, it saves without calling applyLevel.
	 */
	private static void resetLevelsAbove(Integer num) {
		for (int i = LevelManager.getFirstUnpassed(); i > num; i--) {
			Level level = LevelManager.getLevel(i);
			int starCount = level.getStarCount();
			if (starCount > 0) {
				level.updateStarCount(0);
				LevelManager.saveLevel(level);
				LevelManager.refreshStats();
			}
		}
	}

	/**
	 * Both toggles write the permanent remove-ads flag on the profile.
	 */
	private static void setNoAdOn() {
		Core.instance.getPlayerProfile().setRemoveADForever(true);
	}

	private static void setNoAdOff() {
		Core.instance.getPlayerProfile().setRemoveADForever(false);
	}

	private static void addPropInput(scene.DebugMenu debugMenu) {
		// The prefilled hint text must be replaced by two comma separated numbers, because the
		// hint does not parse as integers.
		addIntArrayInput(debugMenu, "propId,propAmount", (prop) -> {
			addProp(prop);
		});
	}

	/**
	 * Reads only the first two numbers, so 3,10 grants ten of item 3 and any extra numbers are
	 * ignored. Fewer than two numbers throws ArrayIndexOutOfBoundsException, and empty text gives
	 * 0,0.
	 */
	private static void addProp(int[] prop) {
		int propId = prop[0];
		int propAmount = prop[1];
		Item item = Item.fromId(propId);
		ItemStack itemStack = new ItemStack(item, propAmount);
		ItemBag itemBag = ItemBag.of(itemStack);
		ChanceUtils.grant(itemBag);
	}

	private static void addSetPropInput(scene.DebugMenu debugMenu) {
		addIntArrayInput(debugMenu, "propId,propAmount", (prop) -> {
			setPropAmount(prop);
		});
	}

	/**
	 * Sets the item count directly, unlike addProp, which grants an ItemBag through ChanceUtils.
	 */
	private static void setPropAmount(int[] prop) {
		int propId = prop[0];
		int propAmount = prop[1];
		Item item = Item.fromId(propId);
		item.setCount(propAmount);
	}

	private static void unlockSkinInput(scene.DebugMenu debugMenu) {
		// The entered number is passed to SkinManager.setOwned as the skin id.
		addIntInput(debugMenu, "", (id) -> {
			SkinManager.setOwned(id);
		});
	}


	/**
	 * In all three apply helpers the consumer runs before close, so an exception from parsing or
	 * from the consumer leaves the panel open.
	 */
	private static void applyIntInput(Consumer<Integer> consumer, IntInputPanel numTextFieldActor) {
		consumer.accept(numTextFieldActor.getNumValue());
		numTextFieldActor.close();
	}

	private static void applyIntArrayInput(Consumer<int[]> consumer, IntInputPanel numsTextFieldActor) {
		consumer.accept(numsTextFieldActor.getNumArray());
		numsTextFieldActor.close();
	}

	private static void applyStringInput(Consumer<String> consumer, IntInputPanel numsTextFieldActor) {
		consumer.accept(numsTextFieldActor.getText());
		numsTextFieldActor.close();
	}

	private static void addChallengeIdInput(scene.DebugMenu debugMenu) {
		addIntInput(debugMenu, "challengeId", (id) -> {
			ChallengeLevelManager.enterLevel(id);
		});
	}

	private static void addSkinButtons(scene.DebugMenu debugMenu) {
		StyledLabel button = createDebugButton("unlockId", () -> {
			unlockSkinInput(debugMenu);
		});
		debugMenu.add(button);
	}

	/**
	 * Adds the actor and starts a new row so the next widget goes below it.
	 */
	public static void addWidget(scene.DebugMenu debugMenu, Actor actor) {
		debugMenu.add(actor);
		debugMenu.nextRow();
	}
	private static void addElementChecks(scene.DebugMenu debugMenu){
		StyledLabel button = createDebugButton("checkElementInt", () -> {
			addIntFieldCheck(debugMenu);
		});
		debugMenu.add(button).row();
		StyledLabel button2 = createDebugButton("checkElementIntArr", () -> {
			addIntArrayFieldCheck(debugMenu);
		});
		debugMenu.add(button2);
	}
	/**
	 * Each DebugModule constant has a case; each call appends rows, so calling twice for one
	 * module adds its buttons twice.
	 */
	public static void addModuleButtons(DebugModule module, scene.DebugMenu debugMenu) {
		switch (module){
			case LEVEL:  addLevelButtons(debugMenu); break;
			case PROP:  addPropButtons(debugMenu); break;
			case NO_AD: addAdButtons(debugMenu);  break;
			case Balloon:
				// Balloon, VIP and Net rows come from their own classes rather than from this one.
				BalloonDebugMenu.registerDebugButtons(debugMenu);
				break;
			case VIP:
				VipManager.getInstance().addClearSaveButton(debugMenu);
				break;
			case Active:
				addDebugToggles(debugMenu);
				break;
			case Skin:
				addSkinButtons(debugMenu);
				break;
			case Net:
				GameManager.getInstance().addDebugItems(debugMenu);
				break;
			case Element:
				addElementChecks(debugMenu);
				break;
			case Challenge:
				addChallengeButtons(debugMenu);
				break;
		}
	}

	private static void addPropButtons(scene.DebugMenu dm) {
		StyledLabel button = createDebugButton("addProp", () -> {
			addPropInput(dm);
		});
		dm.add(button);
		dm.nextRow();
		StyledLabel button2 = createDebugButton("setProp", () -> {
			addSetPropInput(dm);
		});
		dm.add(button2);
	}

	/**
	 * A label used as a button: the callback runs on click, and enabling touch lets the label
	 * receive input.
	 */
	public static StyledLabel createDebugButton(String text, Callback callback) {
		StyledLabel debugButton = UiFactory.createLabel(text);
		debugButton.setAutoFit(false);
		debugButton.setFontScale(1.0f);
		debugButton.addListener(ClickListener.create(callback));
		debugButton.setTouchable(Touchable.enabled);

		return debugButton;
	}

	/**
	 * Popup holding a 320 by 80 panel, an input field and an ok button; the helpers read its text
	 * only when ok is clicked.
	 */
	private static class IntInputPanel extends GameStage {
		PositionedNode okButton;
		InputField numField;

		IntInputPanel() {

			LayoutUtil.addActor(this, UiFactory.createPanel(320, 80));
			FieldStyle fieldStyle = new FieldStyle();

			InputField.Style fieldNode = new InputField.Style(fieldStyle, Color2.BLACK, ResourceManager.getSprite("images/ui/common/DebugMouse.png"), null, null);
			fieldNode.cursor.setWidth(2.0f);

			numField = new InputField("num",fieldNode);
			numField.setPosition(getWidth(), getHeight());
			numField.setAlignment(1);
			addActor(numField);

			SceneUtil.setOriginCenter(numField, this);
			numField.setFocused(true);
			okButton = UiFactory.createButton(200, 50, "ok");
			addActor(okButton);
			okButton.setPositionAligned(getWidth() + 10, getHeight() * 0.5f, 8);

		}

		/**
		 * Empty text gives {0, 0}. Otherwise the text is split on commas and each part is parsed
		 * with Integer.valueOf, so 3,10 gives {3, 10} while 3, 10 with a space throws
		 * NumberFormatException.
		 */
		private int[] getNumArray() {
			if (numField.getText().isEmpty()) {
				return new int[]{0, 0};
			}
			String str = numField.getText();
			String[] numStrArray = str.split(",");
			int[] res = new int[numStrArray.length];
			for (int i = 0; i < numStrArray.length; i++) {
				res[i] = Integer.valueOf(numStrArray[i]);
			}
			return res;
		}

		private String getText(){
			return numField.getText();
		}
		private int getNumValue() {
			// Empty text reads as 0; any other non-integer text throws NumberFormatException.
			return numField.getText().isEmpty() ? 0 : Integer.valueOf(numField.getText());
		}

	}

	/**
	 * The panel goes on the stage root, not into the menu table, so it sits above the menu; each
	 * call creates a fresh panel, so repeated clicks stack panels.
	 */
	private static IntInputPanel createInputRow(scene.DebugMenu debugMenu, String defaultValue) {
		IntInputPanel panel = new IntInputPanel();
		LayoutUtil.addAlignedActor(debugMenu.getStage().getRoot(), panel, 2, 0, 20);
		panel.numField.setText(defaultValue);
		return panel;
	}

	public static void addIntInput(scene.DebugMenu debugMenu, String defaultValue, Consumer<Integer> consumer) {
		IntInputPanel panel = createInputRow(debugMenu,defaultValue);
		panel.okButton.addListener(ClickListener.create(()->{applyIntInput(consumer,panel);}));
	}

	public static void addStringInput(scene.DebugMenu debugMenu, String defaultValue, Consumer<String> consumer){
		IntInputPanel panel = createInputRow(debugMenu, defaultValue);
		panel.okButton.addListener(ClickListener.create(()->{applyStringInput(consumer,panel);}));
	}

	/**
	 * Places the panel with addActorWithOffset instead of createInputRow's aligned placement, then
	 * wires ok the same way.
	 */
	public static void addIntArrayInput(scene.DebugMenu debugMenu, String defaultValue, Consumer<int[]> consumer) {
		IntInputPanel panel = new IntInputPanel();
		LayoutUtil.addActorWithOffset(debugMenu.getStage().getRoot(), panel, 1);
		panel.numField.setText(defaultValue);
		panel.okButton.addListener(ClickListener.create(()->{applyIntArrayInput(consumer,panel);}));
	}
}
