/*
 * Builds a 1280 by 470 non-touchable stage holding a WheelPanel of levels, whose zoom follows a
 * SliderModel. An action copies the model's value into the panel on every act, and a slider widget
 * (built only when the config flag or debug mode is on) writes into the model. Clicking a level
 * hides its hint, enters that level through GameSession and opens the main menu.
 */
package game.ui;

import app.ads2.DebugUtils;
import app.callback.Consumer;
import app.core.GameSession;
import app.core.LevelManager;
import app.core.ResourceManager;
import app.graphics.Color2;
import config.Config;
import display.SliderModel;
import scene.Action;
import scene.Actor;
import scene.GameStage;
import ui.widgets.Slider;

public class LevelSelectScene extends GameStage {
    SliderModel progressSlider;
    WheelPanel levelMap;
    private boolean sliderBuilt = false;
    private Consumer<Actor> levelClickListener = LevelSelectScene::onLevelClicked;

    public LevelSelectScene(SliderModel model) {
        setTouchable(false);
        setSize(1280, 470);
        progressSlider = model;
        addActor(levelMap = new WheelPanel(levelClickListener));
        addAction(new Action() {
            @Override
            public boolean act(float v) {
                syncSlider();
                // Returning false keeps the action attached, so syncSlider runs on every act.
                return false;
            }
        });
        buildSlider();
    }

    private static void onLevelClicked(Actor actor) {
        LevelItem item = (LevelItem) actor;
        item.hideHint();
        GameSession.enterLevel(LevelManager.getLevel(item.getLevelIndex()));
        GameSession.openMainMenu();
    }

    private void onSliderChanged(Float value) {
        progressSlider.setValue(value);
        syncSlider();
    }

    @Override
    protected void layout() {
        if (levelMap != null) {
            // The zoom fits the panel's height to the stage's height. For example, a 940-high
            // panel in this 470-high stage gives zoom 0.5 and a scroll offset of 1280 / 0.5 =
            // 2560.
            float zoom = getHeight() / levelMap.getHeight();
            float offset = getWidth() / zoom;
            levelMap.setScrollOffset(offset);
            levelMap.setScale(zoom);
        }
    }

    @Override
    public Actor hit(float px, float py, boolean touchable) {
        Actor actor = super.hit(px, py, touchable);
        // A hit on the stage's own empty area returns null, so only child actors receive touches.
        return actor == this ? null : actor;

    }

    public float getContentRatio() {
        return levelMap.getContentWidth() / getHeight();
    }

    public void scrollToPage(int page) {
        // Integer division groups pages in threes, each group 170 wide: pages 1 to 3 give 170, and
        // pages 4 to 6 give 340.
        float pos = ((page - 1) / 3 + 1) * 170;
        // The model value is that position minus half the slider's width, taken as a fraction of
        // the map's content width.
        progressSlider.setValue((pos - progressSlider.getWidth() / 2) / levelMap.getContentWidth());
        syncSlider();
    }

    public void buildSlider() {
        // sliderBuilt stays false when neither flag is on, so a later call can still build the
        // slider.
        if (sliderBuilt) return;
        boolean on = (Config.sliderEnabled || DebugUtils.isDebug());
        if (on) {
            Actor track = ResourceManager.createActorWith(Color2.GRAY);
            track.setSize(300, 40);
            Actor knob = ResourceManager.createActorWith(Color2.WHITE);
            knob.setSize(40, 40);
            Slider bar = new Slider(track, knob);
            addActor(bar);
            bar.setPositionAligned(getWidth() / 2, 10, 2);
            bar.trackEnabled = true;
            bar.setYOffset(-2);
            bar.changeListener = this::onSliderChanged;
            sliderBuilt = true;
        }
    }

    public void resetSlider() {
        progressSlider.reset(0, 0, 0);
        progressSlider.refresh();
        syncSlider();
        levelMap.collectSelected();
    }

    protected void syncSlider() {
        if (levelMap.getZoom() != progressSlider.getValue()) {
            levelMap.setZoom(progressSlider.getValue());
        }
    }
}
