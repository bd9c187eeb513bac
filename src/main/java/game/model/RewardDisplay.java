/*
 * Turns a list of reward stacks into a map from each item's owned key to its count times the
 * multiplier, and sends it with the stat name and variable to AnalyticsEvents.logClaim.
 */
package game.model;

import analytics.AnalyticsEvents;

import java.util.HashMap;
import java.util.Iterator;

public class RewardDisplay {
   private static final HashMap<String, Object> rewards = new HashMap<>();

   public static void logRewards(String statName, String varName, int var,
                                 int multiplier, Iterable<ItemStack> items) {
      // The map is one static buffer, cleared before and after use, so calls must not overlap and
      // logClaim must not hold on to it.
      rewards.clear();
      Iterator<ItemStack> it = items.iterator();

      while (it.hasNext()) {
         ItemStack stack = it.next();
         // Null stacks and counts below 1 are skipped; stacks sharing an owned key overwrite each
         // other, so the last one wins.
         if (stack != null && stack.getCount() >= 1) {
            rewards.put(stack.getType().ownedKey(), stack.getCount() * multiplier);
         }
      }

      HashMap<String, Object> arg = rewards;
      AnalyticsEvents.logClaim(statName, varName, var, multiplier, arg);
      arg.clear();
   }
}
