/*
 * Level goal kinds, each forwarding to its own pair of ConfigLevel getters: one for how many of
 * that obstacle the level holds, and one for whether that obstacle counts as a goal. Callers can
 * iterate values() to collect a level's targets without a switch.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.level.ConfigLevel;

public enum TargetType {
    Stone {
        @Override public int getTargetCount(ConfigLevel cl) {
            return cl.getStoneNum();
        }

        @Override public boolean isHasThisTarget(ConfigLevel cl) {
            return cl.isStoneIsTarget();
        }
    }, Ice {
        @Override public int getTargetCount(ConfigLevel cl) {
            return cl.getIceNum();
        }

        @Override public boolean isHasThisTarget(ConfigLevel cl) {
            return cl.isIceIsTarget();
        }
    }, Cage {
        @Override public int getTargetCount(ConfigLevel cl) {
            return cl.getCageNum();
        }

        @Override public boolean isHasThisTarget(ConfigLevel cl) {
            return cl.isCageIsTarget();
        }
    }, Cover {
        @Override public int getTargetCount(ConfigLevel cl) {
            return cl.getCoverNum();
        }

        @Override public boolean isHasThisTarget(ConfigLevel cl) {
            return cl.isCoverIsTarget();
        }
    }, Bird {
        @Override public int getTargetCount(ConfigLevel cl) {
            return cl.getBirdNum();
        }

        @Override public boolean isHasThisTarget(ConfigLevel cl) {
            return cl.isBirdIsTarget();
        }
    }, Lava {
        @Override public int getTargetCount(ConfigLevel cl) {
            return cl.getLavaNum();
        }

        @Override public boolean isHasThisTarget(ConfigLevel cl) {
            return cl.isLavaIsTarget();
        }
    };

    /**
     * Returns this kind's count from the level config; for example, Ice reads getIceNum.
     */
    public abstract int getTargetCount(ConfigLevel cl);

    /**
     * Reports whether the level marks this kind as a goal, read separately from its count.
     */
    public abstract boolean isHasThisTarget(ConfigLevel cl);
}
