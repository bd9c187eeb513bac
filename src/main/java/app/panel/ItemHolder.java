/*
 * Shows a reward bag inside a fixed area. setItems always calls clear first, which runs c1() on
 * any earlier SlotItem or ChestView and drops the stored stack and bag, so only the newest content
 * is kept.
 */
package app.panel;

import game.util.SceneUtil;

/**
 * 1. Nothing for a null list
 * 2. Single slot for one item
 * 3. Chest view for several items
 */
public class ItemHolder extends q4.e {
   public ItemHolder(float width, float height) {
      A1(width, height);
   }

   public void clear() {
      if (board != null) {
         this.board = null;
      }
      if (slotItem != null) {
         slotItem.c1();
         slotItem = null;
      }
      if (selection != null) {
         selection = null;
      }
      if (multiPanel != null) {
         multiPanel.c1();
         multiPanel = null;
      }
   }

   /**
    * Does not clear earlier content itself; setItems clears before calling it.
    */
   public void setSingle(game.model.ItemStack item) {
      this.board = item;
      if (item != null) {
         slotItem = new SlotItem(item, t0());
         P1(slotItem);
         SceneUtil.setOriginCenter(slotItem, this);
      }
   }

   public void setItems(game.model.ItemBag list) {
      clear();
      if (list == null) {
         return;
      }

      // Only a size of exactly 1 takes the single path, so an empty bag still reaches showMulti.
      if (list.size() == 1) {
         setSingle(list.get(0));
      }
      else {
         showMulti(list);
      }
   }

   public void showMulti(game.model.ItemBag list) {
      this.selection = list;
      multiPanel = new ChestView(list);

      multiPanel.resize(G0(), t0());
      P1(multiPanel);
      SceneUtil.setOriginCenter(multiPanel, this);
   }

   game.model.ItemBag selection;
   game.model.ItemStack board;

   SlotItem    slotItem;
   ChestView multiPanel;
}
