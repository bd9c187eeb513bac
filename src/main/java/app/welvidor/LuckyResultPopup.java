/*
 * Hosts the wheel panel full screen over a background, with a help button that opens
 * LuckyHelpPopup and a close button. onRollEnd turns a finished roll into rewards: three equal
 * symbols pay one combined reward, otherwise each score symbol pays on its own. Coins, tokens and
 * points are added inside callbacks passed to the wheel's playWinEffect, not at the moment the
 * roll ends.
 */
package app.welvidor;

import com.badlogic.gdx.utils.Align;

import actors.Button;
import app.ads2.Logger2;
import app.ads2.ScaleMode;
import app.callback.Callback;
import app.core.ResourceManager;
import app.item.Item;
import app.lucky.WelviDorPanel;
import app.ui.BaseDialog;
import game.util.SceneUtil;
import input.ClickListener;
import welvidor.WelviDorActivity;
import welvidor.WelviDorManager;
import math.Vector2;
import roll.RollSymbol;
import scene.Actor;
import scene.GameStage;

public class LuckyResultPopup extends BaseDialog {
    /**
     * Taken from the activity singleton when the popup is created; tokens and points are saved
     * through it.
     */
    WelviDorManager manager = WelviDorActivity.getInstance().getManager();
    Button backgroundImage;
    WelviDorPanel wheel;
    GameStage wheelGroup;
    Button closeButton;
    Button helpButton;

    public LuckyResultPopup() {
        backgroundImage = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-bg.jpg");
        backgroundImage.setScaling(ScaleMode.FILL);
        backgroundImage.setSize(getWidth(), getHeight());
        content3.addActor(this.backgroundImage);
        this.wheelGroup = SceneUtil.createNonTouchableGroup();
        wheelGroup.setSize(getWidth(), getHeight());
        this.content3.addActor(this.wheelGroup);
        this.wheel = new WelviDorPanel(this);
        this.wheelGroup.addActor(wheel);
        wheel.setPosition(getWidth()/2, 0, Align.bottom);

        helpButton = ResourceManager.createSpriteActor("images/ui/c/ty-helpanniu.png");
        this.content3.addActor(helpButton);
        helpButton.setPosition(30, getHeight()-30, Align.topLeft);
        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(Actor actor) {
                openHelp();
            }
        });
        closeButton = ResourceManager.createSpriteActor("images/ui/c/ty-close.png");
        this.content3.addActor(this.closeButton);
        closeButton.setPosition(getWidth()-30, getHeight()-30, Align.topRight);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(Actor actor) {
                tryHide(true);
            }
        });
    }

    /**
     * Combined payout for three matching symbols; symbols not listed here pay nothing.
     */
    private void awardSingle(RollSymbol symbol, int multiplier) {
        switch (symbol) {
            case Score1: awardScore(multiplier * 20, 1); break;
            case Score2: awardScore(multiplier * 60, 1); break;
            case Score3: awardScore(multiplier * 100, 1); break;
            case Coin: awardCoins(multiplier); break;
            case FreeToken: awardTokens(multiplier); break;
        }
    }

    /**
     * Only score symbols pay when the three differ; each pays 1, 3 or 5 times the multiplier and
     * passes its slot index i to the effect.
     */
    private void awardPerSymbol(RollSymbol[] rollResult, int multiplier) {
        for (int i = 0; i < rollResult.length; i++) {
            RollSymbol resultSymbol = rollResult[i];
            switch (resultSymbol) {
                case Score1: awardScore(1 * multiplier, i); break;
                case Score2: awardScore(3 * multiplier, i); break;
                case Score3: awardScore(5 * multiplier, i); break;
                default: break;
            }
        }
    }

    /**
     * Grants 10 coins per multiplier once the effect's callback runs; the effect starts 200 above
     * the top edge.
     */
    private void awardCoins(int multiplier) {
        int count = 10*multiplier;
        Vector2 pos = new Vector2(getWidth()/2, getHeight()+200);
        wheel.playWinEffect(Item.Coin.getImagePath(), 5, count, 1, pos, ()->{
            addCoins(count);
        });
    }

    private static void addCoins(int count) {
        Item.Coin.add(count);
    }

    /**
     * Plays three token effects, one per index 0 to 2, each with its own copy of the spin button
     * position, and saves 3 tokens per multiplier only in the last one's callback, so the amount
     * is stored once.
     */
    private void awardTokens(int multiplier) {
        int points = 3*multiplier;
        Vector2 spinBtnPos = wheel.getSpinButtonPosition().copy();
        wheel.playWinEffect("images/ui/active/welviDor/zp-huobiicon.png", 1, multiplier, 0, spinBtnPos.copy(), null);
        wheel.playWinEffect("images/ui/active/welviDor/zp-huobiicon.png", 1, multiplier, 1, spinBtnPos.copy(), null);
        wheel.playWinEffect("images/ui/active/welviDor/zp-huobiicon.png", 1, multiplier, 2, spinBtnPos.copy(), new Callback() {
            @Override
            public void call() {
                manager.saveTokens(points);
            }
        });
    }

    private void awardScore(int points, int index) {

        Vector2 pos = this.wheel.getTokenCoinPosition();
        // The icon count is capped at 5 while the full points go to the callback, and every score
        // kind uses the Score1 image.
        wheel.playWinEffect(RollSymbol.Score1.imagePath, Math.min(5, points), points, index, pos, ()->{
            commitScore(points);
        });
    }
    
    private void commitScore(int points) {
        manager.getPointsTable().add(points).flush();
        this.wheel.drainPendingRewards();
    }

    protected void openHelp() {
        new LuckyHelpPopup().showAndAdd();
    }

    /**
     * Reads slots 0 to 2, so rollResult needs at least three entries. For example Score2 three
     * times with multiplier 2 pays 120 points, while Score1, Coin, Score3 pays 2 and 10 points
     * separately.
     */
    public void onRollEnd(RollSymbol[] rollResult, int multiplier) {
        Logger2.log("welviDor", "RollEnd:", rollResult);
        RollSymbol s0 =rollResult[0];
        RollSymbol s1 =rollResult[1];
        if (s0 == s1 && rollResult[2] == s1) {
            awardSingle(s0, multiplier);
        }else {
            awardPerSymbol(rollResult, multiplier);
        }
    }
}
