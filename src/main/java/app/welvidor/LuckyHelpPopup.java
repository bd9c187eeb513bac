/*
 * Builds a static help dialog with a title and a middle row of three images with arrows between
 * them and a wrapped hint under each. Below that come a multipliers image with a caption and a
 * blinking prompt at the bottom. Every position is computed from the dialog's own width and
 * height, and layout is applied once after all actors are added.
 */
package app.welvidor;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.utils.Align;

import actions.Actions;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.ui.BaseDialog;
import app.widget.TextLabelBuilder;
import scene.Actor;
import ui.widgets.StyledLabel;

public class LuckyHelpPopup extends BaseDialog {
    
    static final Color2 HELP_COLOR = Temp.parseColor("#eae8a2");
    public LuckyHelpPopup() {
        // Dims the backdrop behind the dialog to 90 percent opacity.
        this.shade.getColor().a = 0.9f;
        float startX = getWidth()/2;
        
        Actor title = TextLabelBuilder.createStyledLabel(S.welviDor, 58, Temp.parseColor("#f8fa00"), 2.0f, Temp.parseColor("#f9c000"));
        this.content3.addActor(title);
        title.setPosition(startX, getHeight()-60, Align.center);

        // The middle row sits 180 below the top, and each hint goes 130 below its image.
        float startY = getHeight()-180;
        float smallLabelOffset = 130f;

        Actor body = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-help2.png");
        this.content3.addActor(body);
        body.setPosition(startX, startY, Align.center);

        StyledLabel hint = createHelpTip(S.welviDorHelpTip2);
        this.content3.addActor(hint);
        hint.setPosition(startX, startY-smallLabelOffset, Align.center);

        Actor arrow = ResourceManager.createSpriteActor("images/ui/active/pass/jiantou.png");
        this.content3.addActor(arrow);
        // Arrows at plus and minus 215 from the centre fall between the middle image and the side
        // icons at plus and minus 420.
        arrow.setPosition(startX-215, startY, Align.center);
        
        arrow = ResourceManager.createSpriteActor("images/ui/active/pass/jiantou.png");
        this.content3.addActor(arrow);
        arrow.setPosition(startX+215, startY, Align.center);

        float x = startX-420;

        Actor icon = ResourceManager.createSpriteActor("images/ui/active/pass/guangka.png");
        this.content3.addActor(icon);
        icon.setPosition(x, startY, Align.center);

        hint = createHelpTip(S.welviDorHelpTip1);
        this.content3.addActor(hint);
        hint.setPosition(x, startY-smallLabelOffset, Align.center);

        icon = ResourceManager.createSpriteActor("images/ui/active/pass/jingbidui.png");
        this.content3.addActor(icon);
        x = startX+420;
        icon.setPosition(x, startY, Align.center);

        hint = createHelpTip(S.welviDorHelpTip3);
        this.content3.addActor(hint);
        hint.setPosition(x, startY-smallLabelOffset, Align.center);

        icon = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-help4.png");
        this.content3.addActor(icon);
        // Top-aligned 385 below the top; its caption is then placed 30 below this image's y.
        icon.setPosition(startX, getHeight()-385, Align.top);

        hint = TextLabelBuilder.createBitmapLabel(S.slotMultipliers, 240-10, 46, Temp.parseColor("#f7e79e"));
        this.content3.addActor(hint);
        hint.setPosition(startX, icon.getY()-30, Align.center);

        hint = createHelpTip(S.tapToContinue);
        this.content3.addActor(hint);
        hint.setPosition(startX, 40, Align.center);
        // Loops forever: 0.2s fade in, 0.1s hold, 0.2s fade out and 0.4s pause, a 0.9s blink.
        hint.addAction(Actions.forever(Actions.sequence(
            Actions.fadeIn(0.2f),
            Actions.delay(0.1f),
            Actions.fadeOut(0.2f),
            Actions.delay(0.4f)
        )));
        Temp.applyLayout(this.content3);
    }

    /**
     * Fixed 290 by 120 box with wrapping, so long hint text breaks inside its column instead of
     * running into the neighbouring one.
     */
    private StyledLabel createHelpTip(String string) {
        StyledLabel l = TextLabelBuilder.createLabel(string, 
            30, HELP_COLOR);
        l.setSize(290, 120);
        l.setWrap(true);
        return l;
    }
}
