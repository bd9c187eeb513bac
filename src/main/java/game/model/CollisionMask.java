/*
 * Turns a texture region into a packed one-bit-per-pixel solidity mask and answers point queries
 * on it. load reads the region's pixels, keeps the low byte of each, and passes it to setBit,
 * which packs bits row-major through indexOf, eight per byte with the lowest bit first. isSolid
 * reads the same layout back and treats any point outside the mask as empty, and rowWidth probes
 * isSolid from both edges of a row.
 */
package game.model;

import app.graphics.Bitmap;
import app.graphics.BitmapData;
import render.Region;

public class CollisionMask {
   /**
    * Single-bit masks picked by index % 8, so point index lives in bit index % 8 of byte index /
    * 8.
    */
   static final short[] BIT_MASKS = new short[]{1, 2, 4, 8, 16, 32, 64, 128};
   int width;
   int height;
   byte[] bits;

   public CollisionMask(Region region) {
      this.load(region);
   }

   public static int byteCount(int width, int height) {
      int area = width * height;
      return bytesFor(area);
   }

   private void load(Region region) {
      this.width = region.getWidth();
      // A negative region height gives a flipped region; the mask uses its magnitude and the row
      // bounds are swapped below.
      this.height = Math.abs(region.getHeight());
      BitmapData td = region.getTexture().getData();
      if (!td.isPrepared()) {
         td.prepare();
      }

      Bitmap tb = td.consumeBitmap();
      this.bits = new byte[byteCount(this.width, this.height)];
      int y = region.getY();
      int hEnd = region.getY() + region.getHeight();
      int leftBound = region.getX();
      int rightBound = region.getX() + region.getWidth();
      int hh;
      // Swapping makes y the lower row so the loop count hEnd - y is positive; for getY 10 and
      // height -4, rows 6 to 9 are read.
      if (region.getHeight() < 0) {
         hh = hEnd;
         hEnd = y;
         y = hh;
      }

      // rows are read bottom-up from the bitmap
      for(int dy = 0; dy < hEnd - y; ++dy) {
         for(hh = 0; hh < rightBound - leftBound; ++hh) {
            // The row expression reduces to hEnd - 1 - dy, so mask row 0 comes from the region's
            // last bitmap row.
            int ta = tb.getPixel(hh + leftBound, hEnd - y - 1 - dy + y) & 255;
            this.setBit(hh, dy, ta);
         }
      }

      if (td.disposesBitmap()) {
         tb.dispose();
      }

   }

   /**
    * Ceiling of len / 8, with a minimum of one byte: 17 bits gives 2 + 1 = 3, 16 gives 2, and 0
    * gives 1.
    */
   public static int bytesFor(int len) {
      if (len == 0) {
         return 1;
      } else {
         return len / 8 + (len % 8 == 0 ? 0 : 1);
      }
   }

   // a pixel value above 10 marks the point as solid
   private void setBit(int x, int y, int v) {
      int index = this.indexOf(x, y);
      int byteIndex = index / 8;
      int p = index % 8;
      // Values of 10 or less clear the bit, so a call always overwrites the point; index 13
      // touches byte 1 with mask 32.
      if (v > 10) {
         this.bits[byteIndex] = (byte)(BIT_MASKS[p] | this.bits[byteIndex]);
      } else {
         this.bits[byteIndex] = (byte)(~BIT_MASKS[p] & this.bits[byteIndex]);
      }

   }

   /**
    * Distance between the first solid point found scanning from the left up to the middle and the
    * first found scanning from the right edge down to it. If none is found, left stays at width /
    * 2 and right at width, so an empty 10-wide row gives 5; solids at 2 and 7 give 5 too.
    */
   public int rowWidth(int y) {
      int left = this.width / 2;

      for(int x = 0; x <= this.width / 2; ++x) {
         if (this.isSolid(x, y)) {
            left = x;
            break;
         }
      }

      int right = this.width;

      for(int x = this.width; x >= this.width / 2; --x) {
         if (this.isSolid(x, y)) {
            right = x;
            break;
         }
      }

      return right - left;
   }

   public boolean isSolid(int x, int y) {
      boolean solid = false;
      if (x >= 0 && x < this.width && y >= 0 && y < this.height) {
         int index = this.indexOf(x, y);
         int byteIndex = index / 8;
         byte v = this.bits[byteIndex];
         int p = index % 8;
         if ((BIT_MASKS[p] & v) > 0) {
            solid = true;
         }
      }
      return solid;
   }

   public int indexOf(int x, int y) {
      return y * this.width + x;
   }
}
