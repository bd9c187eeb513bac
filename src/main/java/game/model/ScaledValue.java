/*
 * Keeps a base value, a flag and the owning level, and rolls a random current value from the range
 * that GameConfig provides.
 */
package game.model;

import app.ads2.GameConfig;
import game.level.Level;
import game.util.RandomUtil;

public class ScaledValue {
   public final int baseValue;
   final boolean capped;
   public int value;
   public int min;
   public int max;
   Level owner;

   public ScaledValue(int value, boolean isFlag, Level level) {
      this.baseValue = value;
      this.capped = isFlag;
      this.owner = level;
   }

   /**
    * When condition holds, the roll is scaled by 1.2 and truncated, so 7 becomes 8; baseValue, min
    * and max are not read.
    */
   public void roll(boolean condition) {
      int mult = RandomUtil.randomIntInRange(GameConfig.readClockMin(), GameConfig.readClockMax());
      if (condition) {
         this.value = (int)(mult * 1.2F);
      } else {
         this.value = mult;
      }

   }

   /**
    * Always scales by 1.4 and truncates, so 7 becomes 9.
    */
   public void rollBoosted() {
      int mult = RandomUtil.randomIntInRange(GameConfig.readClockMin(), GameConfig.readClockMax());
      this.value = (int)(mult * 1.4F);
   }

   public boolean isCapped() {
      return this.capped;
   }
}
