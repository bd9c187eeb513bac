/*
 * Holds rules in order; applyAny returns true at the first rule that accepts the ball, skipping
 * the rest, and false for an empty chain.
 */
package app.ball3;

import app.ball.RollBall;

import java.util.ArrayList;
import java.util.Arrays;

/** 行为规则链 */
public class RuleChain {

    public interface Rule {
        boolean apply(RollBall ball);
    }

    protected final ArrayList<Rule> rules = new ArrayList<>();

    public RuleChain(Rule... rules) {
        this.rules.addAll(Arrays.asList(rules));
    }

    public boolean applyAny(RollBall ball) {
        for (Rule r : rules) if (r.apply(ball)) return true;
        return false;
    }
}
