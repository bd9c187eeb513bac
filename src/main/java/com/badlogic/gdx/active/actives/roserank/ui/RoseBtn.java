/*
 * Main-screen button for the rose activity. Every 0.5 s it polls the activity to update its time
 * label, dot and visibility, and closes the activity once it has ended. click shows the rank
 * dialog when the rank was popped, otherwise the activity dialog, and marks the rank dialog as
 * ended if the activity is over.
 */
package com.badlogic.gdx.active.actives.roserank.ui;

import com.badlogic.gdx.active.actives.roserank.service.RoseRankActiveService;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankDataService;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.utils.UU;

public
class RoseBtn extends BaseMainBtn {
    RoseRankActiveService activeService =RoseRankActiveService.getInstance ();
    RoseRankDataService dataService =RoseRankDataService.getInstance ();

    public RoseBtn() {
        super ( false);

       Actor actor= RM.image ("images/ui/main/mainBtn/meiguihua.png");
       addIcon (actor);
        actor.moveBy (0,5);

        addLabelFloor ();
       setClick (actor1 -> {
           click ();
       });
        addDot ();

        addAction (new TimeLoopAction (0.5f) {
            @Override
            public void loopCall() {
                // The button stays visible while the activity is valid or ended; the dot shows
                // only after the end.
                boolean isShow = activeService.isActiveValid ()||activeService.isEnd ();
                // Close the activity once it has ended, unless a popped rank is still there
                if(activeService.isEnd ()&&!(dataService.isRankPopped ()&&dataService.hasRank ())){
                    activeService.activeClose ();
                }
                dot.setVisible (activeService.isEnd ());
                if(isShow){
                    if(activeService.isActiveValid ()){
                        lb.setText (UU.timeDMS (activeService.getRemainingTime ()));
                    }else {
                        lb.setText (S.end);
                    }
                }

                // setVisible is skipped when the state is unchanged.
                if(isShow==isVisible ()){
                    return;
                }
                setVisible (isShow);
            }
        });

    }

    public void click(){
        // A closed activity only shows a tip and opens no dialog.
        if(activeService.isClose ()){
            UU.tips (S.activeEnd+"!");
            return;
        }

      BaseDialog baseDialog=  RoseRankDataService.getInstance ().isRankPopped ()?new RoseRankDialog (): new RoseActiveDialog ();
      // isEnd is set once the dialog has been shown, through a one-time show callback, not at
      // construction.
      if(activeService.isEnd ()&&baseDialog.getClass ()== RoseRankDialog.class){
          RoseRankDialog rank= (RoseRankDialog) baseDialog;
           baseDialog.addDialogCall (new DialogCall (DialogCall.CallType.CallOnce_ShowCalled) {
               @Override
               public void call(BaseDialog dialog) {
                     rank.isEnd = true;
               }
           });
      }
      baseDialog.showUp ();
    }

}
