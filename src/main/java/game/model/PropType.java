/*
 * Maps a one-character code to a prop kind, and lets each kind check a numeric parameter and parse
 * a value from a code-prefixed string.
 */
package game.model;

import game.util.StringUtil;

public enum PropType {
   NONE(' '),
   Coin('G') {
      @Override
      public boolean accepts(int param) {
         return true;
      }
   },
   Item('I') {
      @Override
      public boolean accepts(int param) {
         // Accepted only when the id resolves to an item other than Item.None.
         app.item.Item it = app.item.Item.fromId(param);
         return it != app.item.Item.None;
      }

      @Override
      public int parseValue(String split) {
         // Drops the leading code character and parses the rest with -1 as the fallback, so "I42"
         // gives 42; an empty string throws from substring.
         String body = split.substring(1);
         return StringUtil.parseInt(body, -1);
      }
   },
   Life('L') {
      @Override
      public boolean accepts(int param) {
         return true;
      }

      @Override
      public int parseValue(String split) {
         String body = split.substring(1);
         return StringUtil.parseInt(body, -1);
      }
   },
   DoubleGet('D') {
      @Override
      public boolean accepts(int count) {
         return true;
      }
   },
   VipMult('M') {
      @Override
      public boolean accepts(int count) {
         return true;
      }
   };

   private char code;

   /**
    * Linear search over the constants; any unmatched code, like a space, yields NONE.
    */
   public static PropType fromCode(char code) {
      for(int i = 0; i < values().length; ++i) {
         if (values()[i].code == code) {
            return values()[i];
         }
      }

      return NONE;
   }

   /**
    * The default rejects everything, so only NONE keeps it; Coin, Life, DoubleGet and VipMult
    * accept any value.
    */
   public boolean accepts(int count) {
      return false;
   }

   /**
    * The default of -1 applies to every kind except Item and Life.
    */
   public int parseValue(String param) {
      return -1;
   }

   private PropType(char code) {
      this.code = code;
   }
}
