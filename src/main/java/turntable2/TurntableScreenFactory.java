/*
 * Transition source for the turntable activity, always enabled. Each getTransition call marks the
 * activity ongoing and returns a new TurntableHintScreen.
 */
package turntable2;

import app.turntable.TurntableActiveManager;
import app.ui.BaseDialog;
import transition.TransitionSource;

/**
 * 转盘活动开始过场动画工厂方法
 */
public class TurntableScreenFactory implements TransitionSource
{
    @Override
    public BaseDialog getTransition()
    {
        // The activity is started before the hint screen is created, as a side effect of asking
        // for the transition.
        TurntableActiveManager.getInstance().startOngoing();
        return new TurntableHintScreen();
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }
}
