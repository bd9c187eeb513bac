package transition;

import app.ui.BaseDialog;

/**
 * Abstract step applied to a BaseDialog, tagged with the TransitionStage it belongs to. Subclasses
 * supply apply().
 */
public abstract class ViewTransition
{
    TransitionStage stage;

    /**
     * 动画状态
     * callOnce：是否只调用一次
     * step：步骤
     */
    public enum TransitionStage
    {
        /**
         * Steps 1 to 4 stand for show called, hide called, show done and hide done, and each step
         * has a plain form and a callOnce form.
         */
        ShowCalled(false, 1),
        CallOnce_ShowCalled(true, 1),
        HideCalled(false, 2),
        CallOnce_HideCalled(true, 2),
        ShowDone(false, 3),
        CallOnce_ShowDone(true, 3),
        HideDone(false, 4),
        CallOnce_HideDone(true, 4),
        ;
        int step;
        boolean callOnce;
        TransitionStage(boolean callOnce, int step)
        {
            this.callOnce = callOnce;
            this.step = step;
        }

        public int getStep() { return step; }
        public boolean isCallOnce() { return callOnce; }
    }

    public ViewTransition(TransitionStage stage)
    {
        this.stage = stage;
    }

    public TransitionStage getStage() { return stage; }

    public abstract void apply(BaseDialog view);

}
