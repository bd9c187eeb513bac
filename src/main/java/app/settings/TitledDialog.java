/*
 * Builds a framed panel: a background that fills the group, a title bar group at the top with a
 * centred label, tiled ornament strips along the top and bottom, and a close button that hides the
 * owning BaseDialog. initDialog creates the background, title and close button. buildTitleDecor
 * must run after it, because it brings contentGroup and closeButton to the front.
 * initWithCustomBackground sets only a background and close button, with no title group. The
 * no-argument constructor leaves all of this to a later init call.
 */
package app.settings;

import com.badlogic.gdx.utils.Align;

import app.ads2.WidgetFactory;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.ui.BaseDialog;

import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

import game.util.SceneUtil;

import layout.LayoutHelper;

import scene.Actor;
import scene.GameStage;
import scene.Touchable;

import widgets.ActorHolder;
import widgets.Button;
import widgets.TiledBar;

public class TitledDialog extends GameStage {
    Button background;
    // 标题层
    GameStage contentGroup;

    Button titleBackground;

    /**
     * Read by initDialog, so it must be changed before initDialog runs to use a different title
     * bar.
     */
    public String titleBarImagePath = "images/ui/common/xin-biaotidi.png";

    StyledLabel titleLabel;

    // 默认右上的关闭按钮
    RepeatButton closeButton;

    // 对话框
    BaseDialog owner;

    /**
     * Shared by every close button this instance creates; it does nothing while owner is null.
     */
    private Consumer<Actor> closeAction = new Consumer<Actor>() {
        @Override
        public void accept(Actor actor) {
            if (owner != null) {
                owner.hide(true);
            }
        }
    };


    public TitledDialog() {
    }

    public TitledDialog(Button bg, String title, BaseDialog owner) {
        initDialog(bg, title, owner);
    }

    private void buildTitleDecor(){
        // 底部
        TiledBar bottomRow = new TiledBar();

        // Adds tiles one at a time, re-laying the row out after each, until the row is at least as
        // wide as the panel. The holder is then sized to the panel width minus 6 and 25 px high.
        while (bottomRow.getWidth() < this.getWidth()) {
            bottomRow.addChild(ResourceManager.createSpriteActor(
                "images/ui/common/tongdi-huawen.png"
            ));

            bottomRow.layoutRow();
        }

        Actor bottomTiled = new ActorHolder(bottomRow);
        bottomTiled.setSize(this.getWidth() - 6, 25);
        bottomTiled.setTouchable(Touchable.disabled);
        LayoutHelper.place(this, bottomTiled, Align.bottom);

        // 顶部
        TiledBar topRow = new TiledBar();

        while (topRow.getWidth() < this.getWidth()) {
            topRow.addChild(ResourceManager.createSpriteActor(
                "images/ui/common/tongdi-huawen.png"
            ));

            topRow.layoutRow();
        }

        Actor topTiled = new ActorHolder(topRow);
        // The top strip is 35 px narrower than the panel and placed with an offset of 8.
        topTiled.setSize(this.getWidth()-35, 25);
        topTiled.setTouchable(Touchable.disabled);

        LayoutHelper.placeOffset(this, topTiled, Align.top, 8,0);


        // Brings the title and close button above the strips that were just added.
        contentGroup.toFront();
        closeButton.toFront();
    }

    /**
     * <p>get getter for the field <code>background</code>.</p>
     *
     * @return a {@link widgets.Button} object
     */
    public Button getBackground() {
        return background;
    }

    /**
     * <p>Getter for the field <code>closeButton</code>.</p>
     *
     * @return a RepeatButton object.
     */
    public RepeatButton getCloseButton() {
        return closeButton;
    }

    /**
     * <p>getter for field <code>titleLabel</code>.</p>
     *
     * @return a StyledLabel object.
     */
    public StyledLabel getTitleLabel() {
        return this.titleLabel;
    }

    public Button getTitleBackground() {
        return titleBackground;
    }

    public GameStage getContentGroup() {
        return contentGroup;
    }

    public TitledDialog(float width, float height, String title, BaseDialog owner) {
        initSized(width, height, title, owner);

        buildTitleDecor();
    }

    /**
     * Builds a nine-patch background of the given size with 50 px borders, then runs initDialog
     * and buildTitleDecor.
     */
    public void initSized(float width, float height, String title, BaseDialog owner) {
        // 创建背景
        Button bg = ResourceManager.createPatchActor("images/ui/common/xin-diban.png",
            width, height, 50,50,50,50);

        initDialog(bg, title, owner);

        buildTitleDecor();
    }

    public void initDialog(Button bg, String title, BaseDialog owner) {
        setTransform(false);

        background = bg;
        LayoutHelper.fill(this, background);

        // 标题层(覆盖)
        this.contentGroup = SceneUtil.createNonTouchableGroup();
        // 创建标题栏背景
        titleBackground = ResourceManager.createSpriteActor(this.titleBarImagePath);
        LayoutHelper.fill(this.contentGroup, titleBackground);

        // The title group is aligned to the panel's top and moved 10 px down.
        LayoutHelper.placeAligned(this, contentGroup, Align.top, Align.center, 0, -10);
        this.titleLabel = WidgetFactory.createTitleLabel(title);
        LayoutHelper.place(contentGroup, this.titleLabel, Align.center);

        // 保存引用
        this.owner = owner;

        // 创建关闭按钮
        this.closeButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/common/ty-close.png"));
        LayoutHelper.placeOffset(this, this.closeButton, Align.topRight, 5, 15);

        // set listener
        this.closeButton.setListener(closeAction);

        // Without an owner the close button is built and wired but never added, since it would
        // have nothing to hide.
        if (owner != null) {
            addActor(this.closeButton);
        }
    }

    public void initWithCustomBackground(Button bg, BaseDialog owner) {
        background = bg;
        LayoutHelper.fill(this, background);

        // 保存引用
        this.owner = owner;

        // 创建关闭按钮
        this.closeButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/common/ty-close.png"));
        // This variant offsets the close button by -20, -20 and adds it even when owner is null.
        LayoutHelper.placeOffset(this, this.closeButton, Align.topRight, -20, -20);

        // set listener
        this.closeButton.setListener(closeAction);

        addActor(this.closeButton);

    }

}
