/*
 * Builds a titled hint dialog for the clover event: a picture, a badge whose label shows the
 * event's formatted elapsed time, a hint label and a continue button that hides the dialog.
 * Everything is laid out in the constructor, and updateHint is handed to the badge factory as the
 * callback that fills the badge's label.
 */
package app.clover2;

import com.badlogic.gdx.constants.S;

import app.ads2.LabelFactory;
import app.ads2.Temp;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.widget.CoinBadgeFactory;
import clover.CloverEvent;
import layout.Effects;
import layout.Layouts;
import scene.Actor;
import scene.ui.Button;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;
import app.ui2.SlotFrame;
import app.core.ResourceManager;

class CloverHintDialog extends BaseDialog {
    TitledDialog dialog;

    public CloverHintDialog() {
        dialog = new TitledDialog(710, 520, S.cloverTitle, this);
        Layouts.addTo(content3, dialog);
        Button image = ResourceManager.createSpriteActor("images/ui/active/Clover/tupian.png");
        Layouts.anchor(dialog, image, 2, 0, -20);
        // Packs the content group after the image is anchored and before the badge and hint label
        // are positioned relative to that image.
        dialog.getContentGroup().pack();
        SlotFrame timer = CoinBadgeFactory.createCallbackBadge(CloverHintDialog::updateHint);
        dialog.addActor(timer);
        Effects.anchorTo(timer, image, 1, 4);
        StyledLabel label = LabelFactory.createHintLabel(S.cloverHint, 21, Temp.rgb(255, 237, 201));
        Layouts.addTo(dialog, label);
        Effects.placeWithOffset(label, image, 2, 4, 0, -40);
        RepeatButton claim = LabelFactory.createButton(S._continue);
        Layouts.anchorWithPadOffset(dialog, claim, 4, 1, 0, 12);
        claim.setListener(this::onContinue);
    }

    /**
     * Reads the elapsed value from the CloverEvent singleton on each call, so the text is current
     * whenever the badge invokes it.
     */
    private static void updateHint(StyledLabel label) {
        label.setText(Temp.formatTime(CloverEvent.getInstance().getElapsed()));
    }

    private void onContinue(Actor actor) {
        tryHide(true);
    }

    @Override
    protected void onEnter() {}
}
