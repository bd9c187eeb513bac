/*
 * A callback tied to a dialog lifecycle point: the CallType says when call(BaseDialog) should fire
 * and whether it fires only once.
 */
package com.badlogic.gdx.uibase.api;

import com.badlogic.gdx.uibase.BaseDialog;

public abstract class DialogCall {

    public enum CallType {
        ShowCalled(false, 1),
        CallOnce_ShowCalled(true, 1),
        HideCalled(false, 2),
        CallOnce_HideCalled(true, 2),
        ShowDone(false, 3),
        CallOnce_ShowDone(true, 3),
        HideDone(false, 4),
        CallOnce_HideDone(true, 4),

        ;

        /**
         * Variants sharing an id mark the same point (1 show called, 2 hide called, 3 show done, 4
         * hide done), and isOnce tells the once form from the repeating one.
         */
        int typeCheckId;
        boolean isOnce;

        CallType(boolean isOnceRunTimes, int typeCheckId) {
            this.isOnce = isOnceRunTimes;
            this.typeCheckId = typeCheckId;
        }

        public int getTypeCheckId() {
            return typeCheckId;
        }

        public boolean isOnce() {
            return isOnce;
        }
    }

    CallType type;

    public DialogCall(CallType type){
        this.type = type;
    }

    public CallType getCallType(){
        return type;
    }

    public abstract void call(BaseDialog dialog);
}
