/*
 * Reward kinds, each tied to a one-character tag that parseType matches. The base versions of
 * isParamValid and parseParam return false and -1. Coin, Item, Life, DoubleGet and VipMult accept
 * any param; the exception is Item, whose param is valid only when TypeItem.ofId does not return
 * None. Only Item and Life parse a number from the text after the tag's first character.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.util.StringUtil;

public enum RewardType {
    NONE(' '), Coin('G') {
        @Override public boolean isParamValid(int i) {
            return true;
        }
    },
    Item('I') {
        @Override public boolean isParamValid(int i) {
            return TypeItem.ofId(i) != TypeItem.None;
        }

        // For example, "I12" parses to 12, and a non-numeric tail gives -1.
        @Override public int parseParam(String tag) {
            return StringUtil.convertInt(tag.substring(1), -1);
        }
    },
    Life('L') {
        @Override public boolean isParamValid(int i) {
            return true;
        }

        @Override public int parseParam(String tag) {
            return StringUtil.convertInt(tag.substring(1), -1);
        }
    },
    DoubleGet('D') {
        @Override public boolean isParamValid(int i) {
            return true;
        }
    },
    VipMult('M') {
        @Override public boolean isParamValid(int i) {
            return true;
        }
    };
    private char typeC;

    /**
     * Walks values() in declaration order and falls back to NONE for an unmatched character.
     */
    public static RewardType parseType(char pc) {
        for (int i = 0; i < RewardType.values().length; i++) {
            if (RewardType.values()[i].typeC == pc) {
                return RewardType.values()[i];
            }
        }
        return NONE;
    }

    public char getParseChar() {
        return typeC;
    }

    public boolean isParamValid(int i) {
        return false;
    }

    public int parseParam(String tag) {
        return -1;
    }

    RewardType(char pC) {
        typeC = pC;
    }
}
