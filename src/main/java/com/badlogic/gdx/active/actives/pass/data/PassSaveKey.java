/*
 * Names the preference keys the pass stores, each save key prefixed with "goldenPass_".
 */
package com.badlogic.gdx.active.actives.pass.data;

public enum PassSaveKey {
    END_TIME("endTime"),
    STATE("state"),
    GOLDEN("golden"),
    LEVEL("level"),
    /**
     * The save key here is a format pattern with %d, while the base key "claimMap_" keeps no
     * prefix and is what clearing the claim map uses.
     */
    CLAIM_MAP("claimMap_%d","claimMap_"),

    IS_PAY("userIsBuy"),

    RECORD_START_LEVEL("recordStartLevel"),
    RECORD_BUY_LEVEL("recordBuyLevel"),
    ;
    final String saveKey;
    final String baseKey;

    PassSaveKey(String key) {
        saveKey = "goldenPass_" + key;
        // With a single argument the base key is the full prefixed save key.
        baseKey = saveKey;
    }

    PassSaveKey(String key, String baseKey) {
        saveKey = "goldenPass_" + key;
        this.baseKey = baseKey;
    }

    public String getBaseKey() {
        return baseKey;
    }

    public String getSaveKey() {
        return saveKey;
    }
}
