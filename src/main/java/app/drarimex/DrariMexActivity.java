/*
 * Always-enabled transition source that starts the ActiveManager activity and returns a new
 * RewardPanel each time its dialog is requested.
 */
package app.drarimex;

import app.golden.ActiveManager;
import transition.TransitionSource;
import app.ui.BaseDialog;

/**
 * 砸金蛋活动过关弹窗的入口
 */
public class DrariMexActivity implements TransitionSource {

    @Override
    public boolean isEnabled() {
        return true;
    }


    @Override
    public BaseDialog getTransition() {
        ActiveManager.getInstance().start();
        return new RewardPanel();
    }
}
