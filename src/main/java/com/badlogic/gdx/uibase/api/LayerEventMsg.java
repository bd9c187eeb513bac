/*
 * Identifies a layer event by an integer index; the shared static instances cover layer add and
 * remove (1000s) and stage or application changes (2000s).
 */
package com.badlogic.gdx.uibase.api;

public class LayerEventMsg {
    protected int msgIndex;

    public static final LayerEventMsg LayerAddToStageBeforInit = new LayerEventMsg(1001);
    public static final LayerEventMsg LayerAddToStageAfterInit = new LayerEventMsg(1003);
    public static final LayerEventMsg LayerRemoveFromStage = new LayerEventMsg(1004);

    /**
     * RBMainScreen sends this from resize and ApplicationResume from resume, each to every layer
     * through LayerM.
     */
    public static final LayerEventMsg StageSizeChanged = new LayerEventMsg(2001);
    public static final LayerEventMsg ApplicationResume = new LayerEventMsg(2002);

    public LayerEventMsg(int index){
        this.msgIndex = index;
    }

    public int getMsgIndex(){
        return msgIndex;
    }
}
