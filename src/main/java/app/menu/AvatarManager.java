/*
 * Gives static access to the player's avatar id and display name through one lazily built instance
 * that wraps the PlayerProfile taken from Core. The setters write to that profile and then push
 * the current name and avatar id to GameManager. AvatarItem is a selectable avatar tile built from
 * three sprites, with its selection frame and check mark hidden when created.
 */
package app.menu;

import app.core.ResourceManager;
import app.game.api.GameManager;
import app.player.PlayerProfile;

import game.util.StringUtil;

import layout.LayoutUtil;

import main.Core;

import scene.Button;

import stage.GameStage;

public class AvatarManager {
	/**
	 * Built on the first static call, and the profile is read from Core only then, so every later
	 * call uses that same profile object.
	 */
	private static AvatarManager instance;
	private PlayerProfile profile;

	AvatarManager() {
		profile = Core.instance.getPlayerProfile();
	}

	private int readAvatarId() {
		return profile.getHeadPic();
	}

	private String getPlayerNameOrDefault() {

		String name = profile.getDisplayName();
		// A null or empty display name falls back to "player", which is also the name saveAvatarId
		// sends to GameManager.
		return name != null && !name.isEmpty() ? name : "player";
	}

	private String readSavedName() {
		// Returns whatever ensureUuid gives, and getSavedName exposes exactly this value.
		return profile.ensureUuid();
	}

	private void saveAvatarId(int id) {
		profile.setHeadPic(id);
		GameManager.getInstance().updateName(getPlayerNameOrDefault(), profile.getHeadPic());
	}

	private void savePlayerName(String name) {
		// Unlike saveAvatarId, the given name is sent as is, without the "player" fallback.
		profile.setOwnName(name);
		GameManager.getInstance().updateName(name, profile.getHeadPic());
	}

	public static String getSavedName() {
		return getInstance().readSavedName();
	}

	public static PlayerProfile getProfile() {
		return getInstance().profile;
	}

	public static int getAvatarId() {
		return getInstance().readAvatarId();
	}

	public static String getPlayerName() {
		return getInstance().getPlayerNameOrDefault();
	}

	private static AvatarManager getInstance() {
		if (instance == null) {
			instance = new AvatarManager();
		}
		return instance;
	}

	public static void setAvatarId(int id) {
		getInstance().saveAvatarId(id);
	}

	public static void setPlayerName(String name) {
		getInstance().savePlayerName(name);
	}

	public static class AvatarItem extends GameStage {
		Button avatarImage;
		Button selectedFrame;
		Button checkMark;
		final int avatarIndex;

		public AvatarItem(int index) {
			this.avatarIndex = index;

			avatarImage = ResourceManager.createSpriteActor(StringUtil.formatString("images/ui/avatar/%d.png", index));
			selectedFrame = ResourceManager.createSpriteActor("images/ui/avatar/set-touxiang-xuanzhongkuang.png");
			checkMark = ResourceManager.createSpriteActor("images/ui/common/gou.png");

			LayoutUtil.addActor(this, avatarImage);
			LayoutUtil.addActorOnTop(this, selectedFrame);
			selectedFrame.setVisible(false);
			LayoutUtil.addAlignedActor(this, checkMark, 20, 10, -10);
			checkMark.setVisible(false);

		}

		@Override
		public void setPosition(float x, float y) {
			// The check mark is not repositioned here.
			super.setPosition(x, y);
			avatarImage.setPosition(x, y);
			selectedFrame.setPosition(x, y);
		}

		public Button getCheckMark() {
			return checkMark;
		}

		public int getAvatarIndex() {
			return this.avatarIndex;
		}

		public Button getSelectedFrame() {
			return selectedFrame;
		}

		public AvatarItem setSelected(boolean sel) {
			// Changes visibility only when it differs, and returns this so calls can be chained.
			if (sel != selectedFrame.isVisible()) {
				selectedFrame.setVisible(sel);
			}
			return this;
		}
	}
}
