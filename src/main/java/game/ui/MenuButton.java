/*
 * Forms the base for main-menu buttons: a background chosen by the compact flag, an optional icon,
 * and a label that stays hidden until showNameplate reveals it on a nameplate sprite. showRedDot
 * adds a dot that squashes and bounces forever. Subclasses add their icon and text, then attach a
 * tap listener.
 */
package game.ui;

import actions.Actions;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.widget.TextLabelBuilder;
import display.Button;
import game.util.SceneUtil;
import layout.ActorUtil;
import layout.LayoutUtil;
import math.Easing;
import scene.Actor;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

public class MenuButton extends RepeatButton {
    private final String inactiveImagePath = "images/ui/main/mainBtn/xia-diban.png";
    private final String activeImagePath = "images/ui/main/mainBtn/shang-diban.png";
    protected final boolean compact;
    protected Button background;
    protected Button nameplate;
    protected Button redDot;
    protected StyledLabel timerLabel;

    public MenuButton(boolean compact) {
        this.compact = compact;
        // compact selects the active background image; otherwise the inactive one is used.
        Button bg = ResourceManager.createSpriteActor(compact ? activeImagePath : inactiveImagePath);
        LayoutUtil.attach(this, bg);
        this.background = bg;

        // The label starts hidden with placeholder text; showNameplate clears the text and shows
        // it.
        timerLabel = TextLabelBuilder.createLabel("00:00:00", 30, Temp.colorRgb(249, 241, 224));
        timerLabel.setSizeAndRefit(90, 24);

        timerLabel.setVisible(false);
        LayoutUtil.alignTo(this, timerLabel, 4);
        SceneUtil.disableTouch(timerLabel);
    }

    /**
     * Each call creates a new dot sprite and replaces the field's reference.
     */
    public void showRedDot() {
        redDot = ResourceManager.createSpriteActor("images/ui/c/ty-tishihongdian.png");
        // The dot is scaled to 1.2 on compact buttons and to 1.5 otherwise.
        ActorUtil.scale(redDot, compact ? 1.2f : 1.5f);
        LayoutUtil.alignWithOffset(this, redDot, 18, -5, -5);
        // This squash loop alternates 1.05 by 0.95 and 0.95 by 1.05, half a second each.
        redDot.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 0.95f, 0.5f), Actions.scaleTo(0.95f, 1.05f, 0.5f))));

        // After each 1.5 s wait, the dot hops three times with shrinking heights (30, 15, 5, or
        // 20, 10, 5 when compact) and then tilts. Every rise is matched by an equal drop, so the
        // dot ends where it started.
        redDot.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.wait(1.5f),
                                Actions.moveWithEase(0, compact ? 20 : 30f, 0.2f, Easing.EASE_IN),
                                Actions.moveWithEase(0, compact ? -20 : -30f, 0.2f, Easing.EASE_OUT),
                                Actions.moveWithEase(0, compact ? 10 : 15f, 0.1f, Easing.EASE_IN),
                                Actions.moveWithEase(0, compact ? -10 : -15f, 0.1f, Easing.EASE_OUT),
                                Actions.moveWithEase(0, 5, 0.04f, Easing.EASE_IN),
                                Actions.moveWithEase(0, -5, 0.04f, Easing.EASE_OUT),
                                Actions.tilt(0f, 2f),
                                Actions.tilt(0f, -2f)
                        )
                )
        );
    }

    public void setIcon(Actor actor) {
        LayoutUtil.addChild(this, actor);
    }

    public void showNameplate() {
        nameplate = ResourceManager.createSpriteActor("images/ui/main/mingzidi.png");
        LayoutUtil.alignTo(this, nameplate, 4);
        timerLabel.resetText();
        timerLabel.setVisible(true);
        ActorUtil.bind(timerLabel, nameplate);
    }

}
