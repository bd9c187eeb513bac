/*
 * Builds the claim badge: a button image with a white label centered on the group and raised by 5
 * units, and with touch turned off so it only serves as a display. RewardItem places it above a
 * tile when that reward can be claimed.
 */
package level;

import app.ads2.Temp;
import app.core.FontCache;
import app.graphics.Color2;
import com.badlogic.gdx.constants.S;
import display.Button;
import game.util.SceneUtil;
import scene.GameStage;
import ui.widgets.StyledLabel;

public class ClaimButton extends GameStage {
    Button claimImage;
    StyledLabel claimLabel;

    public ClaimButton() {
        super();
        setTouchable(false);
        claimImage = Temp.createImage(this, "images/ui/passlevelreward/jl-lingquanniu1.png");
        claimLabel = FontCache.createPositionedLabel(S.free, Color2.WHITE, 65, 30);
        addActor(claimLabel);
        SceneUtil.setOriginCenter(claimLabel, this);
        // The offset is applied after centering, so it is relative to the centered position.
        claimLabel.translate(0, 5);
        SceneUtil.disableTouch(this);
    }
}
