/*
 * Base panel for level results, assembled entirely in the constructor. It first creates a table on
 * itself, then sets a background chosen by the win flag. It then adds a rank icon, adds a star
 * avatar with the title label aligned to it, and finally calls the subclass's addButtons. Because
 * addButtons runs inside this constructor, subclass fields are not yet initialised when it
 * executes.
 */
package app.screen.base;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.menu.AvatarManager;
import app.widget.TextLabelBuilder;
import game.util.StringUtil;
import layout.EffectUtil;
import layout.Table;
import rank.BadgeManager;
import scene.Actor;
import scene.GameStage;
import ui.widgets.StyledLabel;
import view.SpriteActor;

/**
 * 结果面板,包括背景,等级标志,星级和标题,以及由子类添加的操作按钮
 */
public abstract class ResultPopup extends GameStage {
	
	/**
	 * Holds the values a result panel displays. It is set once through the constructor and has no
	 * setters.
	 */
	public static class ResultInfo {
		int stars;
		String title;
		int rank;
		int distance;
		int highScore;
		boolean newRecord;
		public ResultInfo(int stars, String title, int rank, int distance, int highScore, boolean newRecord) {
			super();
			this.stars = stars;
			this.title = title;
			this.rank = rank;
			this.distance = distance;
			this.highScore = highScore;
			this.newRecord = newRecord;
		}
		public int getStars() {
			return stars;
		}
		public String getTitle() {
			return title;
		}
		public int getRank() {
			return rank;
		}
		public int getDistance() {
			return distance;
		}
		public int getHighScore() {
			return highScore;
		}
		public boolean isNewRecord() {
			return newRecord;
		}
		
	}


	protected Table content;
	protected boolean won;
	protected ResultInfo info;

	/**
	 * images needs at least two entries: [0] for a loss and [1] for a win.
	 */
	protected ResultPopup(ResultInfo info, boolean victory,String images[]) {
		content = new Table(this);
		won = victory;
		this.info = info;
		loadBackground(images[0], images[1]);
		addRankIcon();
		addScoreLabels();
		addButtons();
	}


	
	// 胜利时使用第二张背景图
	private void loadBackground(String img1, String img2) {
		String imageFile = won ? img2 : img1;
		content.setBackground(ResourceManager.createParticleActor(imageFile, 615, 80, 13, 13, 13, 13));
	}


	public ResultInfo getInfo() {
		return info;
	}
	

	/**
	 * Returns null unless a subclass overrides it, so callers must handle null.
	 */
	public Actor getContinueButton() {
		return null;
	}

	protected abstract void addButtons();

	

	/**
	 * 添加等级标志
	 * 
	 */
	protected void addRankIcon() {

		int rank = info.getRank();
		SpriteActor rankLabel = null;
		// Ranks below 4, including 0 and negative ones, load an image file named by the number,
		// e.g. rank 2 gives ".../roseRank/2.png". Rank 4 and above appear as outlined text, e.g.
		// "4".
		if (rank < 4) {
			String imageFile = StringUtil.formatString("images/ui/active/roseRank/%d.png", rank);
			rankLabel = ResourceManager.createSpriteActor(imageFile);
		} else {
			rankLabel = TextLabelBuilder.createOutlinedLabel("" + rank, 60f, 40f, Temp.rgb(253f, 253f, 156f), 1, Temp.rgb(18f, 82f, 41f));
		}
		content.addAligned(rankLabel, 8, 1, 50, 0);

	}

	
	/**
	 * 显示星级和标题
	 */
	protected void addScoreLabels() {
		int stars = info.getStars();
		String msg = info.getTitle();
		// The avatar item is built from the star count and scaled to 80%.
		AvatarManager.AvatarItem avatar = new AvatarManager.AvatarItem(stars);
		EffectUtil.scaleTo(avatar, 0.8f);
		content.addAligned(avatar, 8, 1, 125, 0);
		StyledLabel text = TextLabelBuilder.createLabel(msg, 25, Temp.rgb(59f, 54f, 39f));
		// Badges are applied to the title label according to whether this result is a new record.
		BadgeManager.getInstance().applyRankBadges(text, info.isNewRecord());
		content.add(text);
		// Aligns the title relative to the avatar, so it follows the avatar's position set just
		// above.
		EffectUtil.alignTo(text, avatar, 8, 16, 10, 0);

	}


}
