/*
 * Passes the stack and size straight to ItemCard and adds nothing else.
 */
package app.panel;

import app.ui2.ItemCard;

public class SlotItem extends ItemCard {

   public SlotItem(game.model.ItemStack stack, float size) {
      super(stack, size);
   }
}
