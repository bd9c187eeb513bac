/*
 * Popup that wraps a text actor in a sprite background sized to the text plus padding, offsets the
 * text by minus 15, and starts on itself the action r4.a_2.f(2, r4.a_2.w()).
 */
package app.ui2;

import app.ads2.TextFactory;
import app.ads2.Temp;
import app.core.ResourceManager;
import layout.Anchor;
import q4.e;
import ui.widgets.StyledLabel;

public class PopupBubble extends e {
    PopupBubble(q4.b_2 txt, float pw, float ph) {
        // The background size is the text's G0 plus pw and its t0 plus ph.
        Anchor.addBackground(this, ResourceManager.createSpriteActor(
                "images/ui/common/qipaokuang.png",
                txt.G0() + pw, txt.t0() + ph, 114, 50, 64, 30
        ));
        Anchor.addOffset(this, txt, 0, -15);

        e0(r4.a_2.f(2, r4.a_2.w()));
    }

    public static PopupBubble createWithText(String s) {
        StyledLabel l5 = TextFactory.createLabel(s, 23,
                Temp.colorOf(255, 237, 202));
        l5.A1(235, 80);
        l5.setWrap(true);
        // Padding of 30 and 60 is added to the label's G0 and t0 for the background.
        PopupBubble tap = new PopupBubble(l5, 30, 60);
        return tap;
    }

    public void dismissOnTouch(q4.b_2 parent) {
        // The listener goes on parent, not on the bubble, so each call to its l method on parent
        // calls c1 on this bubble.
        parent.g0(new t4.d_2() {
            @Override
            public void l(q4.f_2 event, float x, float y) {
                PopupBubble.this.c1();
            }
        });
    }
}
