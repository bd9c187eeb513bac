/*
 * Counter for revive tokens that reuses AnimatedCounter with the token item's image. It sets
 * animating to false and reloads the value from the item count every 0.1 seconds.
 */
package app.ui2;

import app.item.Item;
import app.action.TimedAction;

public class ReviveTokenDialog extends AnimatedCounter {
    @Override
    protected String getCoinImagePath() {
        return Item.Revive_Token.getImagePath();
    }

    public ReviveTokenDialog(HudPanel hudPanel) {
        super(hudPanel);
        animating = false;
        numberLabel.setAlignment(1);
        e0(new TimedAction(.1f) {
            @Override
            public void onTick() {
                setValue(Item.Revive_Token.getCount());
            }
        });
    }
}
