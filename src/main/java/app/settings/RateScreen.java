/*
 * Shows a rating prompt with a star image, a question line and two answer sprites. The answer
 * aligned 8 in the answers group only hides the screen. The one aligned 16 first calls
 * SdkBridge.sdk.rateApp and then hides.
 */
package app.settings;

import com.badlogic.gdx.constants.S;

import app.ui.BaseDialog;

import app.graphics.Color2;

import q4.Actor;
import q4.GameStage;

import app.core.FontCache;
import app.core.ResourceManager;

import game.util.SceneUtil;

import s4.Button;
import s4.TintedLabel;

import kb.LayoutUtil;

import i.SdkBridge;

import h5.ClickHandler;

public class RateScreen extends BaseDialog {
    TitledDialog dialog;

    public RateScreen() {
        closeOnHide = true;
        dialog = new TitledDialog(455, 320, S.comment, this);
        content3.addActor(dialog);
        Button stars = ResourceManager.createSpriteActor("images/ui/rate/rate-star.png");
        LayoutUtil.addOffset(dialog, stars, 0, 25);
        TintedLabel mes = FontCache.createTintedLabel(S.doYouLikeOurGame, Color2.WHITE);
        mes.setScale(0.6f);
        SceneUtil.centerOnStage(mes);
        LayoutUtil.addOffset(dialog, mes, 0, -55);
        GameStage answers = SceneUtil.createNonTouchableGroup();
        answers.setSize(335, 80);
        LayoutUtil.addWithOffsetAt(dialog, answers, 4, 1, 0, 12);
        Actor no = ResourceManager.createSpriteActor("images/ui/rate/rate-anniu1.png");
        no.addListener(new ClickHandler() {
            @Override
            public void onClick(Actor actor) {
                // This is the same tryHide(true) call the other answer makes after rating, so both
                // answers leave the screen the same way.
                tryHide(true);
            }
        });
        LayoutUtil.addAligned(answers, no, 8);
        Actor ok = ResourceManager.createSpriteActor("images/ui/rate/rate-anniu2.png");
        ok.addListener(new ClickHandler() {
            @Override
            public void onClick(Actor actor) {
                SdkBridge.sdk.rateApp();
                tryHide(true);
            }
        });
        LayoutUtil.addAligned(answers, ok, 16);
    }

    @Override
    public void onEnter() {
        // The setOriginCenter call runs on every enter rather than in the constructor, so it works
        // from the screen's size at that time.
        SceneUtil.setOriginCenter(dialog, this);
    }
}
