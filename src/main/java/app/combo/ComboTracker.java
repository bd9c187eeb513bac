/*
 * Holds the pooled scoring state for one shot. bind copies the shot's ball and stage, the ball's
 * position in the stage's enemy list, and how many path samples lie beyond the ball.
 * accumulateScore adds ScoreConstants points by comparing the ball's roll index with those of its
 * neighbours. reset restores the defaults before the object is reused from the pool.
 */
package app.combo;

import static app.combo.ScoreConstants.*;

import app.ads2.Pool;
import app.ball.BallState;
import app.ball.RollBall;
import app.ball3.StageController;
import game.shot.Shot;

// 连击追踪上下文 - 记录当前步骤信息
public class ComboTracker implements Pool.Poolable {
    public RollBall levelInfo;      // 当前球
    public Shot session;            // 战斗会话
    public StageController board;  // 当前战场
    public int startIndex;          // 起始索引
    public int score;               // 累计得分
    public int stepsLeft;           // 剩余步数
    public boolean bonusArmed;      // 奖励已触发标记

    public void bind(Shot session) {
        this.session = session;
        this.levelInfo = session.ball;
        this.board = session.stage;
        this.startIndex = board.getEnemies().indexOf(levelInfo, true);
        // For example, 1000 path samples with the ball at index 800 leave 200, which is under 300,
        // so the near bonus applies.
        this.stepsLeft = board.getPathSamples().size - levelInfo.getIndex();
    }

    public void accumulateScore(BallState prev, BallState next) {
        // 累加道具奖励
        if (prev == null) {
            // A null prev resets the score to 0 and adds nothing else, including the glow bonus.
            score = 0;
            return;
        }
        // 查找轨道索引
        int prevRollIndex = -1;
        int nextRollIndex = -1;
        // A prev that is not a RollBall adds baseScore (10) and keeps prevRollIndex at -1.
        if (prev instanceof RollBall) {
            prevRollIndex = ((RollBall) prev).getRollIndex();
        } else {
            // 特殊状态奖励加成
            score += baseScore;
        }
        if (next != null) {
            // next must be a RollBall or null, because it is cast without a check.
            nextRollIndex = ((RollBall) next).getRollIndex();
        }
        int rollIndex = this.levelInfo.getRollIndex();
        if (rollIndex >= 0) {
            // Matches when the roll index equals prev's, or equals next's while prev and next
            // differ; that second case also arms the bonus. Example: combo count 3, one ice, 200
            // steps left gives 50 + 20 + 5 + 50 = 125.
            if (rollIndex == prevRollIndex || (rollIndex == nextRollIndex && prevRollIndex != nextRollIndex)) {
                // 与前一个或后一个轨道索引相同
                if (rollIndex == nextRollIndex && prevRollIndex != nextRollIndex) {
                    bonusArmed = true;
                }
                score += pathBonus;
                // 连击奖励
                if (session.count > 1) {
                    score = score + ((session.count - 1) * comboStep);
                }
                // 冰冻个数
                if (levelInfo.getIceCount() > 0) {
                    score += (levelInfo.getIceCount() * comboBonus);
                }
                // 接近检测
                if (stepsLeft < 300) {
                    score += nearBonus;
                }
            }
        } else {
            // 道具 需要特殊处理 特定道具加成
            if (levelInfo.isStateTwentyFive()) {
                score += doubleBonus;
            } else if (levelInfo.isStateSixty()) {
                score += tripleBonus;
            } else if (levelInfo.isStateSixtyOne()) {
                score += rareBonus;
            }
            // 冰冻个数
            if (levelInfo.getIceCount() > 0) {
                score += (levelInfo.getIceCount() * comboBonus);
            }
        }
        // 完结加成
        if (levelInfo.getGlowing()) {
            score += endBonus;
        }
    }

    @Override
    public void reset() {
        session = null;
        levelInfo = null;
        board = null;
        startIndex = -1;
        // The default stays far above the 300 threshold, so a tracker that is never bound earns no
        // near bonus.
        stepsLeft = 15000;
        score = 0;
        bonusArmed = false;
    }
}
