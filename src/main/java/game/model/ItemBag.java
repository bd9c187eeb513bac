/*
 * Collects ItemStacks so that each item id appears at most once, together with a multiplier and a
 * flag. Two merge rules exist: addItems raises a matching stack's count by one per incoming stack,
 * while add adds the incoming count. When no match exists, both store the caller's stack object
 * itself, so later merges change that object. scaled builds a separate bag of fresh stacks and
 * leaves this one untouched.
 */
package game.model;

import app.ads2.BallList;

public class ItemBag {
   public int total;
   public int multiplier;
   protected boolean flagged;
   public BallList<ItemStack> items = new BallList<>();

   public static ItemBag of(ItemStack... source) {
      return create(false, source);
   }

   /**
    * Items go in before the flag is set; the multiplier stays at its default of 0.
    */
   public static ItemBag create(boolean flagged, ItemStack... source) {
      ItemBag ib = new ItemBag();
      ib.addItems(source);
      ib.setFlagged(flagged);
      return ib;
   }

   // an item type already in the bag gets its count raised by one
   public void addItems(ItemStack... source) {
      for(int i = 0; i < source.length; ++i) {
         // Null entries are skipped.
         if (source[i] != null) {
            boolean find = false;

            for(int j = 0; j < this.items.size; ++j) {
               ItemStack t = this.items.get(j);
               // Matching is by item id, so two stacks for the same item merge whatever their
               // counts.
               if (t.getType().getId() == source[i].getType().getId()) {
                  find = true;
                  t.setCount(t.getCount() + 1);
                  break;
               }
            }

            if (!find) {
               this.items.add(source[i]);
            }
         }
      }

   }

   /**
    * Unlike addItems, a match gains the full incoming count: a bag holding 5 coins plus a 3-coin
    * stack gives 8, where addItems would give 6. source must not be null.
    */
   public void add(ItemStack source) {
      boolean find = false;

      for(int j = 0; j < this.items.size; ++j) {
         ItemStack t = this.items.get(j);
         if (t.getType().getId() == source.getType().getId()) {
            find = true;
            t.setCount(t.getCount() + source.getCount());
            break;
         }
      }

      if (!find) {
         this.items.add(source);
      }

   }

   public int size() {
      return this.items.size;
   }

   public ItemStack get(int index) {
      return this.items.get(index);
   }

   public int getMultiplier() {
      return this.multiplier;
   }

   public boolean isFlagged() {
      return this.flagged;
   }

   public void setMultiplier(int mult) {
      this.multiplier = mult;
   }

   public void setFlagged(boolean flag) {
      this.flagged = flag;
   }

   @Override
   public String toString() {
      // Prints as "[id_count,id_count]" using ItemStack.toString.
      StringBuilder sb = new StringBuilder("[");

      for(int j = 0; j < this.items.size; ++j) {
         sb.append(this.items.get(j));
         if (j < this.items.size - 1) {
            sb.append(',');
         }
      }

      sb.append(']');
      return sb.toString();
   }

   /**
    * Each count is multiplied, e.g. 4 by 3 gives 12; the new bag keeps multiplier 0 and flag
    * false.
    */
   public ItemBag scaled(int mult) {
      ItemBag bag = new ItemBag();

      for(int i = 0; i < this.items.size; ++i) {
         ItemStack it = this.items.get(i);
         bag.add(new ItemStack(it.getType(), it.getCount() * mult));
      }

      return bag;
   }
}
