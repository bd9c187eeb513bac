/*
 * Music on/off button with the set-close overlay drawn on its icon and taking no touches. A press
 * reads musicSetting, stores and flushes its negation, calls clearEffects, then passes the old
 * value to the overlay's E1. The constructor passes the negated current value, so both calls match
 * the stored setting the same way.
 */
package app.settings2;

import app.core.ResourceManager;
import game.util.SceneUtil;
import s4.e;
import settings.SettingsHolder;
import ui.widgets.RepeatButton;

public class MusicToggle extends RepeatButton {
   public MusicToggle() {
      super(ResourceManager.createSpriteActor("images/ui/c/set-yinyue.png"));
      toggleButton = ResourceManager.createSpriteActor("images/ui/c/set-close.png");
      P1(toggleButton);
      toggleButton.u1(G0() - 8, 8, 1);
      SceneUtil.disableTouch(toggleButton);
      listener = this::onToggleMusic;

      toggleButton.E1(!SettingsHolder.getSettings().musicSetting.get(true));
   }

   private void onToggleMusic(q4.b_2 actor) {
      // An unset setting reads as true.
      boolean flag = SettingsHolder.getSettings().musicSetting.get(true);
      SettingsHolder.getSettings().musicSetting.put(!flag).flush();
      app.core.SoundManager.clearEffects();
      toggleButton.E1(flag);
   }

   e toggleButton;
}
