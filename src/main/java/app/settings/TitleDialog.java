/*
 * Builds a panel for a BaseDialog with a sized background, an optional title banner and an
 * optional close button. The banner is attached only when a title is given, and the close button
 * only when an owner is given; pressing that button calls owner.tryHide(true). Both are positioned
 * from the panel's size, which build sets from its first two arguments.
 */
package app.settings;

import app.callback.Consumer;

import app.ui.BaseDialog;

import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

import q4.Actor;
import q4.GameStage;

import app.core.ResourceManager;

import game.util.SceneUtil;

import s4.Button;

import app.ads2.UiFactory;

@Deprecated
public class TitleDialog extends GameStage {
    Button background;
    GameStage content;
    Button titleImage;
    StyledLabel titleLabel;
    RepeatButton closeButton;

    BaseDialog owner;

    public TitleDialog(float inset, float insetX, String title, BaseDialog owner) {
        build(inset, insetX, title, owner);
    }

    private void build(float inset, float insetX, String title, BaseDialog owner) {
        setModal(false);
        background = UiFactory.createBackground(inset, insetX);
        addActor(background);
        // Size is set before the banner and close button are positioned, because both positions
        // are computed from getWidth() and getHeight().
        setSize(inset, insetX);
        content = SceneUtil.createNonTouchableGroup();
        titleImage = ResourceManager.createSpriteActor("images/ui/c/ty-ui-biaoti.png");
        content.addActor(titleImage);
        content.setSize(titleImage.getWidth(), titleImage.getHeight());
        titleLabel = UiFactory.createTitleLabel("TITLE");
        content.addActor(titleLabel);
        SceneUtil.setOriginCenter(titleLabel, content);
        titleLabel.translate(0, 5);
        // align 1 = center
        content.setPosition(getWidth() / 2, getHeight() - 10, 1);
        // With a null title the banner is never added, and the label keeps its placeholder text.
        if (title != null) {
            addActor(content);
            titleLabel.setText(title);
        }
        this.owner = owner;
        closeButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/c/ty-close.png"));
        // align 18 = top right
        closeButton.setPosition(getWidth() + 10, getHeight() + 15, 18);
        closeButton.setListener(closeListener);
        if (owner != null)
            addActor(closeButton);
    }

    public RepeatButton getCloseButton() {
        return closeButton;
    }

    public GameStage getContent() {
        return content;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * build() hands it to the close button.
     */
    private Consumer<Actor> closeListener = new Consumer<Actor>() {
        @Override
        public void accept(Actor obj) {
            if (owner != null) {
                owner.tryHide(true);
            }
        }
    };
}
