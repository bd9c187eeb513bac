package transition;

import app.ui.BaseDialog;

/**
 * 过场动画来源
 */
public interface TransitionSource
{
    /**
     * 是否启用
     * @return 是否启用
     */
    boolean isEnabled ();

    /**
     * 获取过场动画
     * @return Dialog
     */
    BaseDialog getTransition();
}
