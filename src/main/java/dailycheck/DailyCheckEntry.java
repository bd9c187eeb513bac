/*
 * Main-menu button showing the daily check-in icon; clicking it opens a new DailyCheckScreen when
 * DailyCheckManager.isUnlocked2() allows, and otherwise shows a toast built from the
 * level-requirement message.
 */
package dailycheck;

import com.badlogic.gdx.constants.S;

import app.core.ResourceManager;

import app.ads2.Temp;

import game.ui.MenuButton;

import game.util.StringUtil;

import q4.b_2;

public class DailyCheckEntry extends MenuButton {

    public DailyCheckEntry() {
        super(true);
        b_2 countLabel = ResourceManager.createSpriteActor("images/ui/main/mainBtn/qiandao.png");
        setIcon(countLabel);
        countLabel.Y0(0, 3);

        onClick(clicked -> openDailyCheck(clicked));

    }

    private static void openDailyCheck(b_2 clicked) {
        if (!DailyCheckManager.isUnlocked2()) {
            // The 6 fills the message placeholder and matches the level index the manager tests.
            Temp.showToast(StringUtil.formatString(S.needPassLevel_$s, 6));
            return;
        }
        new DailyCheckScreen().showAndAdd();
    }


}
