/*
 * Pairs a string key with a long timestamp; both are final.
 */
package task.core;

public final class KeyTimestamp {
    public final String key;
    public final long timestamp;

    public KeyTimestamp(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }
}
