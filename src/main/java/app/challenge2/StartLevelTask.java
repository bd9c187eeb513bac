/*
 * Deferred callback that starts the stored level on its map screen. ChallengeMapScreen schedules
 * it 0.3s after a tap.
 */
package app.challenge2;

import app.base.Callback;
import game.level.Level;

/**
 * 开始关卡 (方法)
 */
class StartLevelTask extends Callback {
    final ChallengeMapScreen screen;
    final Level level;

    StartLevelTask(ChallengeMapScreen screen, Level level) {
        this.screen = screen;
        this.level = level;
    }

    @Override
    public void run() {
        screen.startLevel(level);
    }
}
