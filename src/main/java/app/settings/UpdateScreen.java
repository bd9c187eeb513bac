/*
 * Shows an update notice with wrapped text and a button that calls SdkBridge.sdk.openUrl with a
 * fixed identifier. When AdManager.forceUpdate is set, the close button is hidden and locked is
 * set on the screen.
 */
package app.settings;

import com.badlogic.gdx.constants.S;

import app.callback.Consumer;

import app.ui.BaseDialog;

import i.SdkBridge;

import ui.widgets.StyledLabel;

import q4.Actor;

import app.core.FontCache;

import game.util.SceneUtil;

import app.ads2.AdManager;
import app.ads2.UiFactory;

import app.ui2.PositionedNode;

import app.graphics.Color2;

public class UpdateScreen extends BaseDialog {
    TitleDialog dialog;

    public UpdateScreen() {
        closeOnHide = true;
        dialog = new TitleDialog(650, 300, S.update, this);
        content3.addActor(dialog);
        if (AdManager.forceUpdate) {
            // closeButton is reached directly as a package-level field of TitleDialog, since both
            // classes are in app.settings.
            dialog.closeButton.setVisible(false);
            locked = true;
        }
        StyledLabel label = FontCache.createTintedLabel(S.appUpdateInfo, Color2.WHITE);
        label.setScale(0.6f);
        label.setWidth(560);
        label.setWrap(true);
        dialog.addActor(label);
        SceneUtil.setOriginCenter(label, dialog);
        PositionedNode btn = UiFactory.createTextButton(S.openStore);
        dialog.addActor(btn);
        // Align 1 centres the button on the point at half the dialog's width, 10 units above its
        // bottom edge.
        btn.setPosition(dialog.getWidth() / 2, 10, 1);
        btn.setListener(new Consumer<Actor>() {
            @Override
            public void accept(Actor obj) {
                SdkBridge.sdk.openUrl("com.example.marble.blast.lite");
            }
        });
    }

    @Override
    public void onEnter() {
        SceneUtil.setOriginCenter(dialog, this);
    }
}
