/*
 * Picks and runs the tutorial tied to the current main level. loadLevelGuide scans the BallType
 * constants for one whose value equals the level id, records it, and has createGuideForType build
 * the matching TutorialBase and attach it to the scene. isGuideActive reports whether both the
 * type and the tutorial were set. updateGuide then calls start() on that tutorial.
 */
package app.ball4;

import app.ads2.Logger2;
import app.home.GameScene;
import game.ballpush.GameSession;
import tutorial.BallType;
import tutorial.BirdEggTutorial;
import tutorial.BirdTutorial;
import tutorial.BubbleTutorial;
import tutorial.CageTutorial;
import tutorial.ChomperTutorial;
import tutorial.ClosedTutorial;
import tutorial.ColorChangeTutorial;
import tutorial.CoverTutorial;
import tutorial.FirstShootTutorial;
import tutorial.FlowerTutorial;
import tutorial.GemTutorial;
import tutorial.IceTutorial;
import tutorial.LavaTutorial;
import tutorial.MagicTutorial;
import tutorial.OreTutorial;
import tutorial.ShellTutorial;
import tutorial.SnowTutorial;
import tutorial.StoneTutorial;
import tutorial.TricolorTutorial;
import tutorial.TutorialBase;
import tutorial.WoodTutorial;

public class GuideController extends ActionContext {
    private TutorialBase guide;
    private BallType guideType;

    public GuideController(GameScene stage, GameSession info) {
        super(stage, info);
    }

    /**
     * The pairing is set by each case, not by matching names; e.g. BallOwl builds StoneTutorial
     * and BallSKeleton builds LavaTutorial. A type with no case falls to default, which clears
     * guideType so isGuideActive reports false.
     */
    private void createGuideForType() {
        switch (this.guideType) {
            case BallOre:
                this.guide = new OreTutorial();
                break;
            case BallMagic:
                this.guide = new MagicTutorial();
                break;
            case BallOwl:
                this.guide = new StoneTutorial();
                break;
            case BallBird:
                this.guide = new BirdTutorial();
                break;
            case BallSKeleton:
                this.guide = new LavaTutorial();
                break;
            case BallSnow:
                this.guide = new SnowTutorial();
                break;
            case Gem:
                this.guide = new GemTutorial();
                break;
            case Chomper:
                this.guide = new ChomperTutorial();
                break;
            case BallShell:
                this.guide = new ShellTutorial();
                break;
            case Cover:
                this.guide = new CoverTutorial();
                break;
            case FirstShoot:
                this.guide = new FirstShootTutorial();
                break;
            case Wood:
                this.guide = new WoodTutorial();
                break;
            case BallClosed:
                this.guide = new ClosedTutorial();
                break;
            case BirdEgg:
                this.guide = new BirdEggTutorial();
                break;
            case Flower:
                this.guide = new FlowerTutorial();
                break;
            case TriColor:
                this.guide = new TricolorTutorial();
                break;
            case BallBubble:
                this.guide = new BubbleTutorial();
                break;
            case AppendIce:
                this.guide = new IceTutorial();
                break;
            case AppendCage:
                this.guide = new CageTutorial();
                break;
            case BallColorChange:
                this.guide = new ColorChangeTutorial();
                break;
            default:
                this.guideType = null;
                break;
        }
        // Nothing is attached when no case matched and guide was never set.
        if (this.guide != null) {
            this.guide.attach(this.stage);
        }
    }

    public void loadLevelGuide() {
        // 按关卡编号查找属于这一关的引导类型
        if (!this.info.settings.isMainLevel())
            return;

        // The first match in declaration order wins; e.g. levelId 5 picks the first constant whose
        // value is 5. A level with no matching value leaves guideType and guide as they were.
        for (BallType type : BallType.values()) {
            if (type.value == this.info.settings.levelId) {
                this.guideType = type;
                createGuideForType();
                // guideType is logged after the switch, so this prints null when the matched type
                // had no tutorial case.
                Logger2.log(this, "当前关卡存在引导:", this.guideType);
                break;
            }
        }
    }

    public boolean isGuideActive() {
        return guideType != null && this.guide != null;
    }

    /**
     * Calls start() on guide directly, so it throws NullPointerException when no tutorial was
     * built; check isGuideActive first.
     */
    public void updateGuide() {
        guide.start();
    }
}
