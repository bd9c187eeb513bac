/*
 * Shows a reward bag as an animated chest whose animation frame is picked by the bag's multiplier.
 * The constructor runs setup with the 152 by 132 design size. setup stores a scaled(1) copy of the
 * bag and the multiplier as rarity, builds a SlotGridPanel and binds its press listener to this
 * view, then builds the animation. resize later rescales the animation to the real size and
 * re-centres it.
 */
package app.panel;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.spine.AnchoredSprite;
import game.util.SceneUtil;
import y4.h_2;

public class ChestView extends q4.e {
   game.model.ItemBag rewardItem;
   SlotGridPanel itemPanel;
   AnchoredSprite   chestAnim;
   int              rarity;

   public ChestView(game.model.ItemBag reward) {
      setup(reward, 152, 132);
   }

   private void initAnimation() {
      chestAnim = ResourceManager.createAnimation("images/dbres/xinbaoxiang.json");
      chestAnim.setFrameIndex(rarity);
      chestAnim.A1(152, 132);
      chestAnim.setFollowCamera(true);
      R1(0, chestAnim);
      chestAnim.setItemIndex(0, false);
      // The chest starts at scale 0.
      chestAnim.setScale(0);
      chestAnim.getScene().g(0);

      // once the entry's animation is the skeleton's second one, switch to index 2
      chestAnim.getScene().a(new y4.b_2.c_2() {
         @Override
         public void a(y4.b_2.f_2 event) {

         }

         @Override
         public void c(y4.b_2.f_2 event) {

            if (event.a() == chestAnim.getCamera().g().i().get(1)) {
               chestAnim.setItemIndex(2, true);
            }
         }

         @Override
         public void b(y4.b_2.f_2 event) {

         }

         @Override
         public void d(y4.b_2.f_2 event) {

         }

         @Override
         public void e(y4.b_2.f_2 event, h_2 message) {

         }

         @Override
         public void f(y4.b_2.f_2 event) {

         }
      });
      SceneUtil.setOriginCenter(chestAnim, this);
      SceneUtil.disableTouch(chestAnim);
   }

   protected void setup(game.model.ItemBag reward, float width, float height) {
      // rarity must be set here, before initAnimation runs, because the animation frame is read
      // from it.
      this.rewardItem = reward.scaled(1);
      this.rarity = reward.getMultiplier();

      A1(width, height);
      // The grid gets the original bag, not the scaled copy kept in rewardItem.
      itemPanel = new SlotGridPanel(reward);
      itemPanel.bindInput(this);
      initAnimation();
   }

   public void resize(float width, float height) {
      // fitScale compares the 152 by 132 design size with the new size, and the chest is
      // re-centred afterwards because the view's bounds changed.
      float scale = Temp.fitScale(152, 132, width, height);
      A1(width, height);
      chestAnim.w1(scale);
      SceneUtil.setOriginCenter(chestAnim, this);
   }
}
