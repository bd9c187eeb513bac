package game.base;

import ui.Group;

/**
 * 基础图层
 */
public abstract class BaseLayer extends Group {
}
