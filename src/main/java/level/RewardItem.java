/*
 * Shows one level reward as a tile: a background, a glowing frame with an item-card tooltip, a
 * state layer and a number badge with the level id. updateState rebuilds the state layer from
 * PassLevelManager. A claimed level gets a check mark. An unreached level gets a lock and a second
 * badge background. Any other level gets a ClaimButton and touch, and its claimable flag is set. A
 * click checks the same conditions, runs the fire flow with a one-stack bag, and only in its
 * callback marks the level claimed, refreshes the tile and records the multiplier.
 */
package level;

import app.ads2.ChanceUtils;
import app.ads2.LabelFactory;
import app.ads2.Temp;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.ui2.ItemCard;
import com.badlogic.gdx.constants.S;
import data.LevelData;
import display.Button;
import game.model.ItemBag;
import game.model.ItemStack;
import game.pass.PassLevelManager;
import game.util.SceneUtil;
import input.ClickListener;
import scene.Actor;
import scene.GameStage;
import scene.InputEvent;
import tooltip.Tooltips;
import ui.widgets.StyledLabel;

public class RewardItem extends GameStage {

    public final LevelData levelData;
    private Button frameImage;
    private GameStage stateGroup;

    /**
     * Never added to this group; the owner must add and place it, and RewardPanel adds it to its
     * track.
     */
    public final GameStage numberGroup;
    private Button numberBg;
    private StyledLabel numberLabel;
    private Actor stateIcon;

    /**
     * Written only by updateState, so it stays false until updateState first runs.
     */
    boolean claimable;

    public RewardItem(LevelData levelData) {
        this.levelData = levelData;
        // Touch stays off until updateState finds the level claimable.
        setTouchable(false);

        {
            Temp.createImage(this, "images/ui/passlevelreward/jl-wupingdiban.png");
        }
        {
            frameImage = ResourceManager.createSpriteActor("images/ui/passlevelreward/jl-dibanfaguang.png");
            this.addActor(frameImage);
            SceneUtil.setOriginCenter(frameImage, this);

            Tooltips.attach(this, new ItemCard(
                    new ItemStack(levelData.type, levelData.count),
                        80)
                    .addEffect(Temp.rgb(126, 35, 5)
                    ));
        }
        {
            stateGroup = SceneUtil.createNonTouchableGroup();
            addActor(stateGroup);
        }
        {
            numberGroup = SceneUtil.createNonTouchableGroup();

            numberBg = Temp.createImage(this.numberGroup, "images/ui/passlevelreward/jl-shuzidi.png");
            {
                numberLabel = LabelFactory.createButtonLabel(levelData.id);
                numberLabel.setSizeAndRefit(34, 24);
                numberGroup.addActor(numberLabel);
                // The label is centered inside numberGroup, not inside this tile.
                SceneUtil.setOriginCenter(numberLabel, this.numberGroup);
            }
        }
        {
            Temp.applyPressEffect(this);
            addClickListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClicked();
                }
            });
        }
    }

    private void onClicked() {
        int rid = levelData.id;
        // The guards run in order: already claimed, then not reached, then an earlier level still
        // unclaimed. The first one that matches ends the click.
        if (PassLevelManager.isCmClaimed(rid)) return; // already claimed

        if (!PassLevelManager.reachedPoint(rid)) {
            return;
        }

        // An earlier reached level must be claimed first, so a toast explains why this one is
        // refused.
        if (PassLevelManager.hasUnclaimedLevel(rid)) {
            Temp.showToast(S.claimBeforsNextClaimThis);
            return;
        }

        final ItemBag bag = ItemBag.of(
                true, // flagged
                new ItemStack(levelData.type, levelData.count)
        );

        // Claiming happens only inside the callback, so if the fire flow never calls back, the
        // level stays unclaimed. The level id string is passed as an extra argument.
        ChanceUtils.runFire("FireActive", bag, new Consumer<Integer>() {
            @Override
            public void accept(Integer _fireMultiplier) {
                PassLevelManager.claimCm(rid);
                updateState();

                // The bag is scaled by the multiplier for tracking and logging, and the log flag
                // is true for any multiplier other than 1, for example 2.
                Temp.track("claimFire", bag.scaled(_fireMultiplier), "rid", rid, "mult", _fireMultiplier);

                ChanceUtils.logFireEvent("FireActive", "level_" + rid, _fireMultiplier,
                   (_fireMultiplier != 1), bag.scaled(_fireMultiplier));
            }
        }, ""+rid);
    }

    public boolean isClaimable() {
        return claimable;
    }

    public void refresh() {
        updateState();
    }

    public void updateState() {
        // The state is reset to the locked-out baseline first, so repeated calls never stack icons
        // or leave touch on from an earlier state.
        stateGroup.clear();
        SceneUtil.disableTouch(this);
        frameImage.setClickable(false);
        // The default badge background is restored on each call, and only the unreached branch
        // swaps it.
        numberBg.setRegion(ResourceManager.getSprite("images/ui/passlevelreward/jl-shuzidi.png"));

        claimable = false;

        int rid = levelData.id;

        if (PassLevelManager.isCmClaimed(rid)) {
            stateIcon = ResourceManager.createSpriteActor("images/ui/game/start/ks-xuanzhongduihao.png");
            this.stateGroup.addActor(stateIcon);
            stateIcon.setPositionAligned(this.getWidth() + 5, getHeight() + 5, 18);
        } else if (!PassLevelManager.reachedPoint(rid)) {
            stateIcon = ResourceManager.createSpriteActor("images/ui/passlevelreward/ty-suo.png");
            this.stateGroup.addActor(stateIcon);
            stateIcon.setPositionAligned(this.getWidth() + 5, getHeight() + 5, 18);
            numberBg.setRegion(ResourceManager.getSprite("images/ui/passlevelreward/jl-shuzidi2.png"));
        } else {
            stateIcon = new ClaimButton();
            this.stateGroup.addActor(stateIcon);
            // The claim button is centered over the tile and placed 10 units above its top.
            stateIcon.setPositionAligned(this.getWidth()/2, getHeight() + 10, 2);
            frameImage.setClickable(true);
            SceneUtil.enableTouch(this);

            claimable = true;
        }
    }
}
