/*
 * Draws a scrolling level map. A pool of Slot objects, each holding three LevelItems, is resized
 * to match the scroll offset and then repositioned from the zoom fraction, so the visible window
 * shows consecutive levels along a path that changes side from slot to slot. Items go into
 * lineLayer and their badges into slotLayer, which is added first and so sits beneath.
 * collectSelected finds the unlocked items waiting for a new-star or unlock effect.
 * handleSelection then queues their animations, then the end listeners, and finally the return to
 * the main scene.
 */
package game.ui;

import app.ads2.BallList;
import app.ads2.Temp;
import app.callback.Consumer;
import app.callback.Task;
import app.core.LevelManager;
import app.core.ResourceManager;
import app.home.MainScene;
import app.menu.GameEvents;
import app.beldeza.BeldeZaActivity;
import game.util.SceneUtil;
import graphics.Sprite;
import scene.Actor;
import scene.GameStage;
import ui.winrank.WinRankEntry;

import java.util.ArrayList;

public class WheelPanel extends GameStage {
    /**
     * Scroll fraction: layoutSlots multiplies it by contentWidth minus the panel width to get the
     * pixel distance scrolled.
     */
    private float zoom;
    final BallList<Slot> slots;
    private final Consumer<Actor> owner;
    private final int slotCount;
    private final float contentWidth;
    Sprite guideLine, guideProgress;
    private GameStage slotLayer, lineLayer;

    public WheelPanel(Consumer<Actor> owner) {
        this.slots = new BallList<>();
        // Must be set before any Slot is placed, since place puts items at half of this height,
        // 235.
        setHeight(470);
        this.owner = owner;
        // Keeps at least three columns, each 170 wide, plus a 230 margin; with 10 levels the
        // content is 1930 wide.
        this.slotCount = Temp.max(LevelManager.getLevelCount(), 3);
        this.contentWidth = slotCount * 170 + 230;

        guideLine = ResourceManager.getSprite("images/ui/main/gk-zhidaoxian.png");
        guideProgress = ResourceManager.getSprite("images/ui/main/gk-zhidaoxian-jindu.png");

        slotLayer = SceneUtil.createNonTouchableGroup();
        addActor(slotLayer);
        SceneUtil.disableTouch(slotLayer);

        lineLayer = SceneUtil.createNonTouchableGroup();
        addActor(lineLayer);
    }

    /**
     * Pool entry that owns three LevelItems for consecutive levels; clearLanes must run when the
     * slot is dropped so its items and badges leave both layers.
     */
    private class Slot {
        LevelItem[] lanes;

        public Slot() {
            lanes = new LevelItem[3];

            for (int i = 0; i < lanes.length; i++) {
                lanes[i] = new LevelItem(guideLine, guideProgress);

                lineLayer.addActor(lanes[i]);
                lanes[i].setOwner(owner);
                slotLayer.addActor(lanes[i].badge);
            }
        }

        public void clearLanes() {
            for (int i = 0; i < lanes.length; i++) {
                lanes[i].remove();
                lanes[i].badge.remove();
            }
        }

        /**
         * Stacks all three items at x, then shifts the outer two by 162 in y; left decides whether
         * lane 0 or lane 2 gets +162 and whether the first two badges turn -90 or 90.
         */
        public void place(float x, boolean left, int slotLevelIndex) {
            for (int i = 0; i < lanes.length; i++) {
                LevelItem item = lanes[i];
                item.setPosition(x, getHeight() / 2, 1);
            }

            if (left) {
                lanes[0].moveBy(0, 162);
                lanes[2].moveBy(0, -162);

                lanes[0].setBadgeRotation(-90);
                lanes[1].setBadgeRotation(-90);
                lanes[2].setBadgeRotation(0);
            } else {
                lanes[2].moveBy(0, 162);
                lanes[0].moveBy(0, -162);

                lanes[0].setBadgeRotation(90);
                lanes[1].setBadgeRotation(90);
                lanes[2].setBadgeRotation(0);
            }

            // Levels are reassigned only when the slot now starts at a different level, so
            // repeated layouts skip setLevel. Example with 5 levels and slotLevelIndex 4: the
            // lanes get 4, 5 and 6; 5 is the last level so its badge is hidden, and 6 is out of
            // range so that lane is hidden.
            if (lanes[0].getLevelIndex() != slotLevelIndex) {

                for (int i = 0; i < lanes.length; i++) {
                    int level = slotLevelIndex + i;
                    if (level <= LevelManager.getLevelCount() && level >= 1) {
                        lanes[i].setVisible(true);
                        lanes[i].setLevel(level, true);
                        if (level == LevelManager.getLevelCount())
                            lanes[i].badge.setVisible(false);
                        else lanes[i].badge.setVisible(true);
                    } else {
                        lanes[i].setVisible(false);
                        lanes[i].setLevel(level, false);
                        lanes[i].badge.setVisible(false);
                    }
                }
            }
        }
    }

    private static void presentDialog(Task a) {
        MainScene.getInstance().enterMain(a);
    }

    /**
     * Wraps the queue task in a CallbackTask so the rank entry can invoke it through the Callback
     * type.
     */
    private void bindAction(WinRankEntry entry, LevelItem level, Task a) {
        CallbackTask a2 = new CallbackTask(this, a);
        entry.showEntryIcon(level, a2);
    }

    /**
     * With no rank panel available nothing is queued; otherwise the binding runs as its own queued
     * step.
     */
    private void openSlot(LevelItem level) {
        WinRankEntry entry = BeldeZaActivity.getInstance().getPanel();
        if (entry == null) return;
        TaskQueue.enqueue(task -> bindAction(entry, level, task));
    }

    // Each slot holds three consecutive levels; the path direction alternates from slot to slot.
    private void layoutSlots() {
        // The first slot starts two columns before the one under the scrolled distance. Example:
        // mapWidth 500 gives index 0 and start 100, so slot 0 sits at x -400 with levels 1-3 and
        // top true, and slot 1 sits at -230 with levels 4-6 and top false.
        float mapWidth = (contentWidth - getWidth()) * zoom;
        int index = (int) (mapWidth / 170) - 2;

        float start = index * 170 + 100;

        for (int i = 0; i < slots.size; i++) {
            Slot slot = slots.get(i);

            // For non-negative index + i this is true on even slot numbers, so the path side
            // alternates.
            boolean top = ((index + i) * 3 + 1) % 2 == 1;
            int slotLevelIndex = (index + i) * 3 + 1;
            float x = start - mapWidth + i * 170;
            slot.place(x, top, slotLevelIndex);
        }
    }

    private void disposeAll() {
        // Iterates over a copy, so the loop is unaffected if the listener list changes while
        // listeners are enqueued.
        ArrayList<Consumer> temp = new ArrayList<>(GameEvents.endListeners);
        for (Consumer a : temp) {
            TaskQueue.enqueue(a);
        }
    }

    private static void applyBoth(LevelItem level, LevelItem prev, Task a) {
        level.playEntryAnimation(prev, a);
    }

    public void setScrollOffset(float offset) {
        float mapWidth = (contentWidth - getWidth()) * zoom;
        setX(offset);

        // Local count that shadows the field: one slot per 170 pixels of offset plus four, so an
        // offset of 350 keeps six slots; surplus slots have their lanes cleared as they are
        // removed.
        int slotCount = (int) Math.floor(offset / 170) + 4;
        while (slots.size != slotCount) {
            if (slots.size > slotCount) slots.removeAt(slots.size - 1).clearLanes();
            else slots.add(new Slot());
        }
        zoom = mapWidth / (contentWidth - getWidth());

        layoutSlots();
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        layoutSlots();
    }

    /**
     * Every unlocked item reloads its state. The item matching the pending new-star level clears
     * that marker, the item matching the pending unlock level is kept, and a later match replaces
     * an earlier one.
     */
    public void collectSelected() {
        LevelItem star = null;
        LevelItem flag = null;

        for (Slot slot : slots) {
            for (LevelItem item : slot.lanes) {
                if (!item.isUnlocked()) continue;
                item.reloadState();
                if (LevelManager.getNewStarShowAt() == item.getLevelIndex()) {
                    LevelManager.markNewStarShown(0);
                    star = item;
                }
                if (LevelManager.getUnlockShowAt() == item.getLevelIndex()) {
                    flag = item;
                }
            }
        }
        handleSelection(star, flag);
    }

    /**
     * Touches that land on the panel itself pass through; only its children receive them.
     */
    @Override
    public Actor hit(float stageX, float stageY, boolean touchable) {
        Actor actor = super.hit(stageX, stageY, touchable);
        return actor == this ? null : actor;
    }

    /**
     * For a star, the entry animation, rank-entry binding, exit and badge detach are enqueued in
     * that order, followed by the unlock effect. Pending events dispatch immediately rather than
     * being queued, while the end listeners and the return to the main scene are appended last.
     */
    public void handleSelection(LevelItem star, LevelItem unlocked) {

        if (star != null) {
            TaskQueue.enqueue(task -> applyBoth(star, unlocked, task));
            openSlot(star);
            TaskQueue.enqueue(a -> star.exitToPrevious(a));

            TaskQueue.enqueue(a -> star.detachBadge(a));
        }

        if (unlocked != null) {
            TaskQueue.enqueue(a -> unlocked.enterLevelWithFx(a));
        }

        MainScene.getInstance().dispatchPendingEvents();

        disposeAll();

        TaskQueue.enqueue(task -> presentDialog(task));
    }

    public float getContentWidth() {
        return contentWidth;
    }

    public float getZoom() {
        return zoom;
    }
}
