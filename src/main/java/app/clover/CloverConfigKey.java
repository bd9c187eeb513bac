package app.clover;

/**
 * Enum representing the configuration keys for the Clover system.
 * Each key is associated with a suffix that is combined with "clover_" to form the full key.
 */
public enum CloverConfigKey {
    /**
     * The key for the end time.
     */
    END_TIME("endTime"),
    /**
     * The key for the shop opening time.
     */
    OPEN_SHOP_TIME("openShopTime"),
    /**
     * The key for the numbering.
     */
    NUMBERING("numbering"),
    /**
     * The key representing the claim time.
     */
    CLAIM_TIME("claimTime"),
    /**
     * The key representing the claim day.
     */
    CLAIM_DAY("claimDay"),
    /**
     * The key for the claim-can value.
     */
    CLAIM_CAN("claimCan"),
    /**
     * The key for the limit map, with a %d placeholder, plus a second unprefixed key.
     */
    LIMIT_Map("limitMap_%d", "limitMap");

    /**
     * Always starts with clover_. For example, END_TIME gives clover_endTime.
     */
    final String key;
    /**
     * Null for every key except LIMIT_Map, whose legacy key is limitMap.
     */
    String legacyKey;

    /**
     * Constructor with just one suffix parameter.
     *
     * @param suffix The suffix for the key.
     */
    CloverConfigKey(String suffix) {
        this.key = "clover_" + suffix;
    }

    /**
     * Constructor with two parameters: suffix and legacySuffix.
     *
     * @param suffix       The primary suffix for the key.
     * @param legacySuffix The second key, stored without the "clover_" prefix.
     */
    CloverConfigKey(String suffix, String legacySuffix) {
        // For LIMIT_Map the key is clover_limitMap_%d, a format pattern that needs a number filled
        // in before use.
        this.key = "clover_" + suffix;
        this.legacyKey = legacySuffix;
    }

    /**
     * Returns the legacy key associated with this enum.
     *
     * @return The legacy key as a String.
     */
    public String getLegacyKey() {
        return legacyKey;
    }

    /**
     * Returns the full key associated with this enum.
     *
     * @return The key as a String.
     */
    public String getKey() {
        return key;
    }
}
