/*
 * Provides the event's menu button. It shows the event icon, refreshes visibility and the timer
 * text every second, and on click opens the panel or start screen depending on collections.
 * showEntryIcon flies an icon from another actor into this button. If pendingLevel is set,
 * startCollect then locks input, builds a progress bar with the item card and animates both.
 * finishCollect unlocks input, clears pendingLevel and runs the caller's callback. On every path
 * of showEntryIcon, onComplete runs once.
 */
package ui.winrank;

import app.action.TimedAction;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.home.MainScene;
import app.ui2.ItemCard;
import app.beldeza.BeldeZaActivity;

import event.Callback;

import game.model.ItemStack;
import game.ui.MenuButton;
import game.util.SceneUtil;

import layout.ActorUtil;
import layout.LayoutHelper;

import math.f_2;
import math.m_2;

import progress.ProgressImage;

import q4.b_2;
import q4.e;

import r4.a_2;

import ui.widgets.StyledLabel;

public class WinRankEntry extends MenuButton {
    /**
     * Set by outside code; non-null means a reward is waiting to be shown by startCollect, and
     * finishCollect clears it.
     */
    public ItemStack pendingLevel;
    BeldeZaActivity progress = BeldeZaActivity.getInstance();

    public WinRankEntry() {
        super(false);

        b_2 icon = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-rukouicon.png");
        ActorUtil.resizeTo(icon, 70);
        u2(icon);
        icon.Y0(5, 10);

        showNameplate();

        e0(new TimedAction(1f) {
            @Override
            public void onTick() {
                refreshVisibility();
            }
        });

        r2(this::onEntryClicked);

        // Called once here so the initial state does not wait for the first one-second tick.
        refreshVisibility();
    }

    private e createProgressBar(ItemStack item) {
        e progressBar = SceneUtil.createNonTouchableGroup();

        b_2 barBg = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-rukouicon-jindudiban.png");
        LayoutHelper.addBackground(progressBar, barBg);
        R1(0, progressBar);

        ActorUtil.alignInParent(progressBar, 4, 1);

        b_2 fillBase = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-rukouicon-jindudi.png");
        LayoutHelper.addCentered(progressBar, fillBase);

        b_2 fillTail = new ProgressImage(
                ResourceManager.loadTexture("images/ui/active/beldeZa/lsrank-rukouicon-jindutiao.png"),
                ProgressImage.Orientation.Vertical);
        LayoutHelper.addCenteredOffset(progressBar, fillTail, 0f, -1f);
        // The names bar and item are how startCollect finds these children, so they must stay in
        // step.
        fillTail.n1("bar");

        ItemCard itemCard = new ItemCard(item, 50);
        itemCard.n1("item");
        itemCard.p1(1);

        StyledLabel countLabel = itemCard.getLabel();
        countLabel.u2(Temp.rgb(0xfe, 0xf9, 0xdb));
        countLabel.n2(40, 20);
        countLabel.r2(1, WinRankDialog.OTHER_RANK_COLOR);

        LayoutHelper.addAtOffset(progressBar, itemCard, 2, 0, -10);
        return progressBar;
    }

    private void finishCollect(Callback onComplete, e progressBar) {
        // Releases the lock taken in startCollect before the callback runs, so code started by
        // onComplete sees input unlocked.
        MainScene.getInstance().setInputLocked(false);
        pendingLevel = null;
        onComplete.run();
        progressBar.c1();
    }

    private void animateProgressBar(b_2 itemCard, Callback onComplete, e progressBar) {
        // Final step calls finishCollect, so the item card's animation must finish for input to be
        // unlocked.
        itemCard.e0(a_2.P(
                a_2.m(0, 30, 0.3f, f_2.z),
                a_2.m(0, -10, 0.3f, f_2.y),
                a_2.I(1.2f, 1.2f, 0.3f, f_2.z),
                a_2.I(0.7f, 0.7f, 0.2f, f_2.y),
                a_2.R(false),
                a_2.e(0.2f),
                a_2.D(() -> finishCollect(onComplete, progressBar))
        ));
    }

    private void collectOrFinish(Callback onComplete) {
        // onComplete runs exactly once either way: directly, or at the end of the collect
        // animation.
        if (pendingLevel != null) {
            startCollect(onComplete);
        } else {
            onComplete.run();
        }
    }

    private void onEntryClicked(b_2 entryIcon) {
        // Players with any collections go to the panel; others see the start screen first.
        if (progress.getCollections() > 0) {
            new WinRankPanel(null).show();
        } else {
            new WinRankStartScreen().show();
        }
    }

    private void refreshVisibility() {
        boolean active = progress.isActive();
        if (active) {
            // Timer text updates only while the event is active.
            timerLabel.d2(Temp.formatTime(progress.getRemainingTime()));
        }
        // E1 runs only when the active flag differs from S0(), so ticks that change nothing make
        // no call.
        if (active == S0()) {
            return;
        }
        E1(active);
    }

    /**
     * Expects pendingLevel to be non-null, since it is passed straight to the ItemCard;
     * collectOrFinish checks this.
     */
    public void startCollect(Callback onComplete) {
        MainScene.getInstance().setInputLocked(true);

        e progressBar = createProgressBar(pendingLevel);
        ProgressImage fillStrip = (ProgressImage) progressBar.c2("bar");
        b_2 itemCard = progressBar.c2("item");

        fillStrip.Q1(1f);
        fillStrip.U1(0f, true);
        fillStrip.U1(1f, false);

        // The collect animation starts from a callback on the fill strip's action, after the fill
        // steps above.
        fillStrip.e0(a_2.f(1f, a_2.D(() -> animateProgressBar(itemCard, onComplete, progressBar))));
    }

    public void showEntryIcon(b_2 fromTarget, Callback onComplete) {
        // When the event is inactive, no icon is created and the callback runs at once.
        if (!progress.isActive()) {
            onComplete.run();
            return;
        }

        b_2 entryIcon = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-rukouicon.png");
        // Icon is scaled to 70% of this button's height.
        Temp.scaleToHeight(entryIcon, t0() * 0.7f);
        P1(entryIcon);

        // Start point is fromTarget's point converted into this actor's coordinates, so the flight
        // starts over the source actor.
        m_2 start = fromTarget.T0(this, ActorUtil.pointAt(fromTarget, 1));
        entryIcon.u1(start.a, start.b, 1);

        m_2 targetPos = ActorUtil.pointAt(this, 1);
        entryIcon.p1(1);
        entryIcon.w1(0.3f);

        entryIcon.e0(a_2.N(
                a_2.t(
                        a_2.I(1f, 1f, 0.5f, f_2.z),
                        a_2.s(targetPos.a, targetPos.b, 1,
                                  0.5f, f_2.z)),
                a_2.I(0f, 0f, 0.3f, f_2.z),
                a_2.D(() -> collectOrFinish(onComplete)),
                a_2.w()
        ));
    }
}
