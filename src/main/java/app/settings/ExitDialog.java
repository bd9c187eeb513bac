/*
 * Builds an exit prompt with an exit image, three buttons and, when an ad is available, a
 * full-screen ad tile with an ad badge. Yes runs the optional onExit hook and shuts the game down,
 * cancel hides the dialog, and the more button calls the platform's exit. onEnter lays everything
 * out relative to the more button, which is centred at the bottom, and scales the ad tile to the
 * space above it. Showing skips any animation and also shows the banner.
 */
package app.settings;

import com.badlogic.gdx.utils.Align;

import ads.AdKeys;
import ads.AdTracker;
import ads.AdType;
import ads.AdUtils;

import app.callback.VoidCallback;
import app.core.ResourceManager;
import app.ui.BaseDialog;
import app.ui.GameApp;

import listener.ClickListener;

import math.Point;

import platform.Config;
import platform.Platform;

import scene.Actor;

import widgets.Button;

public class ExitDialog extends BaseDialog {
    /**
     * Optional hook that the yes button runs before GameApp.shutdown; it stays null unless set
     * from outside.
     */
    VoidCallback onExit;
    /**
     * Optional hook that addScoreLabels runs after close().
     */
    VoidCallback onCloseCallback;


    Button exitImage;

    Button moreButton;
    Button yesButton;
    Button cancelButton;

    Button adButton;
    /**
     * Created only together with adButton, so onEnter can position it whenever adButton is
     * non-null.
     */
    Button adImage;

    public ExitDialog() {

        setAlignment(1);

        shade.getColor().alpha = 1;

        addActor(exitImage = ResourceManager.createSpriteActor("images/copart/exit.png"));

        addActor(moreButton = ResourceManager.createSpriteActor("images/copart/more-anniu.png"));
        moreButton.addListener(new ClickListener() {
            @Override
            public void clicked(Actor actor) {
                Platform.platform.exit();
            }
        });

        addActor(yesButton = ResourceManager.createSpriteActor("images/copart/yes-anniu.png"));
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(Actor actor) {
                if (onExit != null) {
                    onExit.call();
                }
                GameApp.shutdown();
                System.out.println("Game Exit..");
            }
        });

        addActor(cancelButton = ResourceManager.createSpriteActor("images/copart/cancel-anniu.png"));
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(Actor actor) {
                hide(true);
            }
        });

        // ad
        String ad = AdTracker.pickFullAd(true);

        if (AdUtils.isAvailable(ad, AdType.fullAd)) {
            adButton = new Button(AdUtils.getTexture(ad));
            adButton.setAlignment(4);
            addActor(adButton);
            adButton.addListener(new ClickListener() {
                @Override
                public void clicked(Actor actor) {
                    // The report key is the ad key followed by its AdKeys suffix, sent with "exit"
                    // as the placement.
                    AdTracker.reportAd(ad + AdKeys.suffix(ad), AdType.fullAd, "exit");
                    Platform.platform.showFullAd(ad);
                }
            });
            addActor(adImage = ResourceManager.createSpriteActor("images/copart/ad.png"));
        }


    }

    @Override
    protected void addButtons() {
        onHideFinished();
    }

    @Override
    protected void addScoreLabels() {
        close();
        if (onCloseCallback != null) {
            onCloseCallback.call();
        }
    }

    @Override
    public void onEnter() {
        exitImage.setPosition(getWidth() / 2, getHeight(), Align.top);

        moreButton.setPosition(getWidth() / 2, 15, Align.bottom);

        // Yes is placed 30 px left of the more button and cancel 30 px right of it, both centred
        // vertically on it.
        yesButton.setPosition(moreButton.getX() - yesButton.getWidth() - 30,
                moreButton.getY() + moreButton.getHeight() / 2, Align.left);
        cancelButton.setPosition(moreButton.getX() + moreButton.getWidth() + 30,
                moreButton.getY()+moreButton.getHeight()/2, Align.left);

        if (adButton != null) {
            // With orientation 1 the ad is scaled to the dialog width minus 80 px. Otherwise it is
            // scaled to the height left between the exit image and the buttons, minus 10 px.
            if (Config.orientation == 1) {
                adButton.setScale((this.getWidth() - 80) / adButton.getWidth());
                adButton.setPosition(getWidth() / 2, moreButton.getY() + moreButton.getHeight() + 25, Align.bottom);
            } else {
                adButton.setScale((this.getHeight() - exitImage .getHeight() - moreButton.getHeight() - moreButton.getY() - 10) / adButton.getHeight());
                adButton.setPosition(getWidth() / 2, moreButton.getY() + moreButton.getHeight() + 10, Align.bottom);
            }
            // The badge takes the stage position of the ad tile's local origin and sits at that
            // corner.
            Point p = adButton.localToStage(new Point(0, 0));
            adImage.setPosition(p.x, p.y);
        }

    }

    @Override
    protected void animateShow() {
        onShown();
        Platform.platform.showBanner();
    }

}
