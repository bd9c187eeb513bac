/*
 * Base for action handlers, holding the scene and session, both fixed at construction.
 */
package app.ball4;

import app.home.GameScene;

import game.ballpush.GameSession;

/**
 * 行为控制器的基类, 实现了共用的元素
 */
public class ActionContext {
  public final GameScene stage;
  public final GameSession info;

  public ActionContext(GameScene stage, GameSession info) {
    this.stage = stage;
    this.info = info;
  }

}
