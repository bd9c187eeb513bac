/*
 * A popup panel for item slots. bindInput adds pressListener to an actor, and a press runs
 * moveInto. moveInto moves the panel into the actor's layer, places it by the actor, keeps it 40
 * units from the layer's sides and adds releaseListener to that layer. Both listeners share
 * lastTouchTime and return early while j_2.b.c() still equals it, so the event that opens the
 * panel does not also close it.
 */
package app.panel;

import app.ads2.Temp;
import app.core.ResourceManager;
import game.util.SceneUtil;
import i.j_2;
import math.m_2;
import q4.f_2;
import q4.g_2;

public class SlotPanel extends q4.e {

   /**
    * Vertical gap between the actor's reference point and the panel.
    */
   public float   dragMargin    = 30;
   protected long lastTouchTime;

   public void bindInput(q4.b_2 actor) {
      actor.g0(pressListener);
   }

   public void buildLayout(q4.b_2 actor, float width, float height) {
      A1(width, height);
      q4.b_2 background = ResourceManager.createParticleActor("images/ui/common/daojukuang.png", 170, 115, 20, 20, 20, 20);
      background.A1(G0() + 50, t0() + 40);
      P1(background);
      SceneUtil.setOriginCenter(background, this);

      target = actor;
      P1(actor);

      SceneUtil.setOriginCenter(actor, this);
      Temp.updateLayout(this);
   }

   // shows this panel in the actor's layer, next to the actor
   public void moveInto(q4.b_2 actor) {
      //change parent
      ui.Layer layer = Temp.findLayer(actor);
      if (layer == null) return;
      m_2 pos = Temp.tmpVector;

      pos.m(actor.G0() / 2, actor.t0());
      actor.U0(layer, pos);
      float x = pos.a;
      float y1 = pos.b;

      pos.m(actor.G0() / 2, 0);
      actor.U0(layer, pos);
      float y2 = pos.b;

      layer.P1(this);

      //set pos
      u1(x, y1 + dragMargin, 4);
      r1(0);
      // If the first placement's D0() lies within 40 of the layer's t0(), the panel is placed at
      // y2 minus dragMargin instead.
      if (D0() > layer.t0() - 40) {
         u1(x, y2 - dragMargin, 2);
         r1(t0());
      }
      q1(G0() / 2);
      // Example: with width 200 and H0() at 25, dx is 15, so Y0 gets 15 and q1 gets 100 - 15 = 85.
      if (H0() < 40) {
         float dx = 40 - H0();
         Y0(dx, 0);
         q1(G0() / 2 - dx);
      }
      else
      if (H0() + G0() > layer.G0() - 40) {
         // Example: a layer 800 wide, H0() 650 and width 200 give dx = 800 - 40 - 650 - 200 = -90
         // and q1 = 100 + 90 = 190.
         float dx = layer.G0() - 40 - H0() - G0();
         Y0(dx, 0);
         q1(G0() / 2 - dx);
      }

      w1(0);
      e0(r4.a_2.H(1, 1, 0.2f));

      lastTouchTime = j_2.b.c();

      //set dismiss listeners
      layer.g0(releaseListener);
   }

   protected g_2 pressListener = new g_2() {
      @Override
      public boolean i(f_2 evt, float v, float v1, int pointer, int btn) {
         if (lastTouchTime == j_2.b.c()) return false;

         q4.b_2 actor = evt.b();
         moveInto(actor);
         return false;
      }
   };

   protected g_2 releaseListener = new g_2() {
      @Override
      public boolean i(f_2 evt, float v, float v1, int pointer, int btn) {
         if (x0() != null) {
            if (j_2.b.c() == lastTouchTime) return false;
            j0();
            w1(1);
            c1();
            lastTouchTime = j_2.b.c();
         }
         return false;
      }
   };

   q4.b_2 target;
}
