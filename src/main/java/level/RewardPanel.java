/*
 * Shows every pass-level reward as a tile on a progress track that scrolls sideways. The
 * constructor builds the header, the track and tiles, a close button and, in debug builds, a reset
 * label. It then schedules a claim of the first level that is reached but unclaimed. onEnter
 * places the header and lays out the track again when the dialog size changes. onShown lays out
 * and scrolls the track, then calls claimAllReached. claimCallback claims everything in
 * claimableItems, records each claim and refreshes every tile.
 */
package level;

import actions.Actions;
import app.ads2.BallList;
import app.ads2.ChanceUtils;
import app.ads2.DebugUtils;
import app.ads2.LabelFactory;
import app.ads2.Temp;
import app.callback.Consumer;
import app.core.FontCache;
import app.core.ResourceManager;
import app.ui.BaseDialog;
import com.badlogic.gdx.constants.S;
import config.Config;
import data.LevelData;
import display.Button;
import display.LayoutGroup;
import game.model.ItemBag;
import game.model.ItemStack;
import game.pass.PassLevelManager;
import game.util.SceneUtil;
import gesture.ClickHandler;
import handler.Callback;
import scene.Actor;
import scene.GameStage;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

public class RewardPanel extends BaseDialog {

    RepeatButton closeButton;
    Button glowImage;
    StyledLabel titleLabel, infoLabel;

    LayoutGroup layoutGroup;
    GameStage progressGroup;
    Button progressBgImage, progressFillImage, countImage, levelInProgressIcon;
    StyledLabel fireLabel;
    /**
     * rewardItems, levelIds and items hold the same levels in the same order, and buildItems fills
     * them together.
     */
    RewardItem[] rewardItems;
    int[] levelIds;

    BallList<RewardItem> items = new BallList<RewardItem>();
    /**
     * Filled only by claimNextAvailable, which adds at most one item.
     */
    BallList<RewardItem> claimableItems = new BallList<RewardItem>();

    // Claims the collected levels with the returned fire multiplier
    Consumer<Integer> claimCallback = new Consumer<Integer>() {
        @Override
        public void accept(Integer fireMultiplier) {
            // Each collected level is claimed, then tracked and logged with its own one-stack bag
            // scaled by the shared multiplier.
            for (int i = 0; i < claimableItems.size; i++) {
                RewardItem rewardItem = claimableItems.get(i);
                PassLevelManager.claimCm(rewardItem.levelData.id);

                final ItemBag bag = ItemBag.of(
                        true, // flagged
                        new ItemStack(rewardItem.levelData.type, rewardItem.levelData.count)
                );

                Temp.track(
                        "claimFire",
                        bag.scaled(fireMultiplier),
                        "rid", rewardItem.levelData.id,
                        "mult", fireMultiplier
                );

                String levelTag = "level_" + rewardItem.levelData.id;
                ChanceUtils.logFireEvent(
                        "FireActive", levelTag, fireMultiplier,
                        (fireMultiplier != 1), bag.scaled(fireMultiplier));
            }

            // Every tile is refreshed so its icon and touch match the new claim status.
            for (RewardItem item: items) {
                item.updateState();
            }
        }
    };

    public RewardPanel() {
        super();

        closeOnHide = true;
        // Darkens the backdrop to 80% opacity.
        shade.getColor().a = .8f;

        {
            glowImage = ResourceManager.createSpriteActor("images/ui/passlevelreward/jl-zhuangshidiguang.png");
            content3.addActor(glowImage);
        }
        {
            titleLabel = FontCache.createSmallLabel(S.levelChallenge);
            titleLabel.setFontColor(Temp.rgb(252, 229, 82));
            titleLabel.setOutline(1, Temp.rgb(146, 24, 8));
            content3.addActor(titleLabel);
        }
        {
            infoLabel = LabelFactory.createInfoLabel(S.levelChallengeInfo);
            content3.addActor(infoLabel);
        }
        {
            progressGroup = SceneUtil.createNonTouchableGroup();
            layoutGroup = new LayoutGroup(progressGroup);
            content3.addActor(layoutGroup);

            // progressGroup and layoutGroup must already exist, because buildItems adds every
            // track actor to progressGroup.
            buildItems();
        }
        {
            closeButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/c/ty-close.png"));
            content3.addActor(closeButton);
            closeButton.setListener(new Consumer<Actor>() {
                @Override
                public void accept(Actor actor) {
                    tryHide(true);
                }
            });
        }

        // The reset label clears all claims, hides this panel and opens a new one, so every tile
        // is rebuilt from the cleared status.
        if (Config.debugMode || DebugUtils.isDebugBuild()) {
            Actor tmp = LabelFactory.createButtonLabel("[RESET CLAIM]");
            SceneUtil.enableTouch(tmp);
            this.addActor(tmp);
            tmp.setPosition(20, 20);
            tmp.addClickListener(new ClickHandler() {
                @Override
                public void handle(Actor self) {
                    PassLevelManager.resetCm();
                    RewardPanel.this.tryHide(true);
                    RewardPanel newPanel = new RewardPanel();
                    newPanel.showAndAdd();
                }
            });
        }

        // Must run after buildItems, because it scans items.
        claimNextAvailable();
    }


    /**
     * Scans tiles in level order and keeps only the first level that is reached and not yet
     * claimed, because of the break.
     */
    private void claimNextAvailable() {
        // Find the next available claimable level
        ItemBag bag = new ItemBag();
        bag.setFlagged(true);
        for (int i = 0; i < items.size; i++) {
            LevelData levelData = items.get(i).levelData;
            int rid = levelData.id;
            if (!PassLevelManager.isCmClaimed(rid) && PassLevelManager.reachedPoint(rid)) {
                bag.add(new ItemStack(levelData.type, levelData.count));
                claimableItems.add(items.get(i));
                break;
            }
        }

        // Start the claim flow for the found level after a short delay
        if (bag.items.size != 0)
            this.addAction(Actions.delayThen(.5f, new Callback() {
                @Override
                public void run() {
                    // Runs 0.5 s after construction, and only when a level was found;
                    // claimCallback then claims what claimableItems holds.
                    ChanceUtils.runFire("FireActive", bag, claimCallback);
                }
            }));
    }

    /**
     * Each level takes 148 units of track, and the group gets 170 more; five levels give a
     * 740-unit track in a group 910 units wide.
     */
    private void buildItems() {
        BallList<LevelData> levels = PassLevelManager.getLevels();

        float length = levels.size * 148f;
        progressGroup.setWidth(100 + 70 + length);

        {
            progressBgImage = ResourceManager.createParticleActor("images/ui/passlevelreward/jl-jindudiban.png",
                    length, 25, 6,6,6,6
            );
            progressGroup.addActor(progressBgImage);
        }
        {
            progressFillImage = ResourceManager.createParticleActor("images/ui/passlevelreward/jl-jindutiao.png",
                    15, 17, 2,2,2,2
            );
            progressGroup.addActor(progressFillImage);
        }
        {
            countImage = ResourceManager.createSpriteActor("images/ui/passlevelreward/jl-shuzi-suo.png");
            progressGroup.addActor(countImage);
        }
        {
            levelInProgressIcon = ResourceManager.createSpriteActor("images/ui/passlevelreward/jl-guoguanhuozhong.png");
            Temp.fitSize(levelInProgressIcon, 56);
            progressGroup.addActor(levelInProgressIcon);
        }
        {
            // Starts at the current point value, which layoutContent sets again on every layout.
            fireLabel = LabelFactory.createButtonLabel(PassLevelManager.getPoint());
            fireLabel.setSizeAndRefit(50, 26);
            progressGroup.addActor(fireLabel);
        }
        {
            rewardItems = new RewardItem[levels.size];

            levelIds = new int[rewardItems.length];

            for (int i = 0; i < levels.size; i++) {
                RewardItem levelItem = new RewardItem(levels.get(i));
                progressGroup.addActor(levelItem);
                // The badge group becomes a sibling of the tile, so layoutContent places it in
                // progressGroup coordinates.
                progressGroup.addActor(levelItem.numberGroup);
                this.rewardItems[i] = levelItem;

                levelIds[i] = levelItem.levelData.id;
                this.items.add(levelItem);
            }
        }
    }

    /**
     * Centers the view on the first claimable tile, or on the end of the fill bar when none is
     * claimable. With a view 800 wide and a tile center at x 1000, scrollX becomes 600.
     */
    private void layoutItems() {
        int scrollIndex = -1;
        for (int i = 0; i < rewardItems.length; i++) {
            RewardItem rewardItem = rewardItems[i];
            if (rewardItem.isClaimable()) {
                scrollIndex = i;
                break;
            }
        }
        if (scrollIndex >= 0) {
            layoutGroup.setScrollX(rewardItems[scrollIndex].getAlignedX(1) - layoutGroup.getWidth() / 2);
            layoutGroup.layout();
        } else {
            layoutGroup.setScrollX(progressFillImage.getRight() - layoutGroup.getWidth() / 2);
            layoutGroup.layout();
        }
    }

    /**
     * Matches the track height to the view and widens the track to at least the view width, so a
     * short list still fills the dialog.
     */
    private void layoutContent() {
        progressGroup.setSize(progressGroup.getWidth(), layoutGroup.getHeight());
        if (progressGroup.getWidth() < layoutGroup.getWidth()) {
            progressGroup.setWidth(layoutGroup.getWidth());
        }

        // The background bar is centered horizontally and sits 112 units below the vertical
        // middle.
        progressBgImage.setPositionAligned(progressGroup.getWidth() / 2, progressGroup.getHeight() / 2 - 112, 2);

        float centerY = progressBgImage.getAlignedY(1);

        progressFillImage.setPositionAligned(2 + progressBgImage.getX(), centerY, 8);
        // calcFill turns the current points and the level ids into a fraction, and the fill width
        // scales the bar by it: 0.5 of a 740-unit bar gives 370.
        float percentage = Temp.calcFill(PassLevelManager.getPoint(), levelIds);
        progressFillImage.setWidth((progressBgImage.getWidth()) * percentage);

        countImage.setPositionAligned(progressFillImage.getRight(), centerY, 1);
        levelInProgressIcon.setPositionAligned(progressFillImage.getX(), centerY, 1);
        fireLabel.setNumber(PassLevelManager.getPoint());
        fireLabel.setPositionAligned(levelInProgressIcon.getAlignedX(1), levelInProgressIcon.getY() - 8, 2);

        {
            // The first tile sits 148 units right of the fill start, and each later one steps 148
            // further; the third tile is at left + 296.
            float left = progressFillImage.getX() + 148;
            for (int i = 0; i < rewardItems.length; i++) {
                RewardItem rewardItem = rewardItems[i];
                // Refreshing before layoutItems reads isClaimable keeps the scroll target current.
                rewardItem.refresh();
                rewardItem.setPositionAligned(left + i * 148f, 75 + centerY, 4);

                rewardItem.numberGroup.setPositionAligned(rewardItem.getAlignedX(1), centerY, 1);
            }
        }
    }

    @Override
    public void onEnter() {
        glowImage.setWidth(getWidth() + 60);
        SceneUtil.setOriginCenter(glowImage, this);
        glowImage.translate(0, 15);
        titleLabel.setPositionAligned(getWidth()/2, getHeight() - 36, 2);
        infoLabel.setPositionAligned(getWidth()/2, titleLabel.getY() - 25, 2);
        closeButton.setPositionAligned(getWidth() - 25, getHeight() - 25, 18);

        // Lays out again only when the dialog size differs from the view's, so repeated enters
        // with an unchanged size skip the work.
        if (layoutGroup.getWidth() != getWidth() || layoutGroup.getHeight() != getHeight()) {
            layoutGroup.setSize(getWidth(), getHeight());
            layoutContent();
            layoutGroup.invalidate();

            layoutItems();
        }
    }

    @Override
    protected void onShown() {
        layoutContent();
        layoutItems();

        // Runs after layout, so the tiles show the claim status from before this call.
        PassLevelManager.claimAllReached();
    }
}
