/*
 * Runs a 4×4 tap puzzle of coloured cards; solving it toggles the debug flag. Each card keeps its
 * symbol 0–3 as its user object and shows it by colour. Tapping a card hides it and records its
 * symbol. After sixteen taps the record is compared with correctOrder: any mismatch re-deals, and
 * a full match flips DebugUtils.enabled, dismisses the dialog and reports DEBUG_TOGGLE to the main
 * scene.
 */
package app.settings;

import com.badlogic.gdx.utils.Align;

import app.ads2.BallList;
import app.ads2.DebugUtils;
import app.asset.TextureManager;
import app.home.MainScene;
import app.ui.BaseDialog;

import game.util.ActorFactory;
import game.util.RandomUtil;
import game.util.SceneUtil;

import graphics.Color2;

import scene.Actor;
import scene.GameStage;
import scene.InputEvent;
import scene.InputListener;

import transition.StatusCode;

import widgets.Button;

public class MemoryMatchGame extends BaseDialog {

  public MemoryMatchGame() {
    modal = true;
    locked = true;

    grid = SceneUtil.createNonTouchableGroup();
    grid.setSize(600,600);
    content3.addActor(grid);

    // 初始化按钮
    for(int i = 0; i < cards.length; i++){
      Button card = ActorFactory.newTextureActor(TextureManager.getInstance().getWhiteTexture());

      card.setSize(100, 100);
      grid.addActor(card);
      int col = i % 4;
      int row = i / 4;
      // Cells sit 120 px apart around the grid centre. Index 5 is column 1, row 1, giving offset
      // (-60, -60), so it lands at (240, 240) in the 600 px grid.
      card.setPosition(grid.getWidth() / 2 + (col - 2 + 0.5f) * 120,
          grid.getHeight() / 2 + (row - 2 + 0.5f) * 120,
          Align.center);

      cards[i] = card;

      card.addListener(cardTouchListener);
    }

    dealCards();
  }

  @Override
  public void onEnter() {
    SceneUtil.setOriginToCenterOf(grid, this);
  }

  private void dealCards() {
    // Holds four copies of each symbol; removing one at a random index each time shuffles them
    // without repeats.
    BallList<Integer> nums = new BallList<>();
    nums.addAll(0, 0, 0, 0,
        1, 1, 1, 1,
        2, 2, 2, 2,
        3,3,3,3
    );
    // Clearing the picks and making every card visible again restarts the round after a wrong
    // sequence.
    pickedSymbols.clear();
    for (int i = 0; i < cards.length; i++) {
      Actor card = cards[i];
      card.setVisible(true);
      int num = nums.removeIndex(RandomUtil.randomInt(nums.size));
      card.setUserObject(num);

      switch (num){
        case 0: card.setColor(Color2.BLACK); break;
        case 1: card.setColor(Color2.RED); break;
        case 2: card.setColor(Color2.LIME); break;
        case 3: card.setColor(Color2.SKY); break;
      }
    }
  }

  private InputListener cardTouchListener = new InputListener() {
    // 监听
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
      Actor card = event.getTarget();
      card.setVisible(false);
      int symbol = (int) card.getUserObject();

      pickedSymbols.add(symbol);
      // The record is checked only when full, so a wrong first tap still takes all sixteen taps
      // before the re-deal.
      if(pickedSymbols.size == correctOrder.length) {
        // 检查是否正确
        for (int i = 0; i < correctOrder.length; i++) {
          if(pickedSymbols.get(i) != correctOrder[i]){
            dealCards();
            return true;
          }
        }
        // tapping every card in the expected order toggles debug mode
        DebugUtils.enabled ^= true;
        dismiss();
        MainScene.getInstance().onResult(StatusCode.DEBUG_TOGGLE);
      }



      return true;
    }
  };
  
  BallList<Integer> pickedSymbols = new BallList<>();
  
  Button[] cards = new Button[16];
  
  GameStage grid;
  // expected tap order
  static final int[] correctOrder = new int[]{
      1,1,1,1,
      2,2,2,2,
      3, 3,3,3,
      0,0,0,0
  };
}
