/*
 * Acts as a main-menu button with an icon whose tap opens the level reward panel. openPanel shows
 * a RewardPanel only when PassLevelManager reports a reward to claim, and otherwise shows a toast.
 * tryOpenPanel and openThen are gated on canClaimAny instead. openThen runs its task once the
 * panel has finished hiding, or at once if nothing can be claimed. playRewardAnimation flies one
 * star per pending reward into this button.
 */
package level;

import app.ads2.Temp;
import app.callback.Task;
import app.core.ResourceManager;
import app.core.RewardConfig;
import app.core.SoundManager;
import app.ui.BaseDialog;
import com.badlogic.gdx.constants.S;
import display.Button;
import game.pass.PassLevelManager;
import game.ui.MenuButton;
import game.util.StringUtil;
import handler.Callback;
import scene.Actor;
import transition.ViewTransition;

public class MainRewardScreen extends MenuButton {

    public MainRewardScreen() {
        super(true);
        setIcon(ResourceManager.createSpriteActor("images/ui/main/mainBtn/huozhong.png"));
        // The tap handler ignores the actor it receives and always calls openPanel.
        clickListener = this::onTap;
        setClickable(true);
    }

    private void onTap(Actor actor) {
        openPanel();
    }

    /**
     * Returns null after showing the toast when nothing is claimable, so callers must check the
     * result.
     */
    public RewardPanel openPanel() {
        if (!PassLevelManager.hasRewardToClaim()) {
            // The number 5 is formatted into the localized message.
            Temp.showToast(StringUtil.formatString(S.needPassLevel_$s, 5));
            return null;
        } else {
            RewardPanel dialog = new RewardPanel();
            dialog.showAndAdd();
            return dialog;
        }
    }

    /**
     * A non-null result needs canClaimAny here and also hasRewardToClaim inside openPanel.
     */
    public BaseDialog tryOpenPanel() {
        boolean canClaim = PassLevelManager.canClaimAny();
        if (canClaim) return openPanel();
        else return null;
    }

    /**
     * onCall runs once in either branch: after the panel reaches HideDone, or right away.
     */
    public void openThen(Task onCall) {
        if (PassLevelManager.canClaimAny()) {
            RewardPanel tmp = new RewardPanel();
            tmp.addListener(new ViewTransition(ViewTransition.TransitionStage.HideDone) {
                @Override
                public void apply(BaseDialog endView) {
                    onCall.call();
                }
            });
            tmp.showAndAdd();
        } else {
            onCall.call();
        }
    }

    public void playRewardAnimation(Actor starPrefab, Callback callback) {
        // Both rewardReady and a positive pendingCount are needed, and the callback is run
        // directly otherwise.
        if (PassLevelManager.rewardReady && PassLevelManager.pendingCount > 0) {
            int count = PassLevelManager.pendingCount;
            for (int i = 0; i < count; i++) {
                Button star = ResourceManager.createSpriteActor("images/ui/passlevelreward/jl-guoguanhuozhong.png");
                Temp.fitSize(star, getHeight());
                // Stars start 0.1 s apart, so three stars start at 0, 0.1 and 0.2 s; only the star
                // started last carries the callback, so it is passed on once.
                if (i == count - 1)  {
                    RewardConfig.playRewardBetween(i * 0.1f, starPrefab, this, star, callback);
                } else {
                    RewardConfig.playRewardBetween(i * 0.1f, starPrefab, this, star, null);
                }
            }
            SoundManager.playEffect("sound/se/jianglichongneng.mp3");
        } else {
            // With nothing pending the callback runs at once, so it must not be null.
            callback.run();
        }
    }

}
