/*
 * Builds a grid of SlotItem cells of size 65, one per stack in the bag, breaking to a new row
 * after every fifth, then passes the grid and its G0() and t0() values to buildLayout.
 */
package app.panel;

import s4.p_2;

public class SlotGridPanel extends SlotPanel {
   public SlotGridPanel(game.model.ItemBag itemList) {
      this.itemList = itemList;
      this.grid = new p_2();

      int i = 0;
      for (game.model.ItemStack item: itemList.items) {
         SlotItem slot = new SlotItem(item, 65);
         grid.r2(slot).h(7.5f);
         // new row every five items
         i++;
         if (i % 5 == 0) {
            grid.F2();
         }
      }
      grid.q2();

      buildLayout(grid, grid.G0(), grid.t0());
   }

   game.model.ItemBag itemList;
   p_2 grid;
}
