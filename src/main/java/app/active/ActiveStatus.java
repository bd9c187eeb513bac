/*
 * Contract for an activity's lifecycle: support check, end time, expiry, and a state changed by
 * clear, open and end.
 */
package app.active;

public interface ActiveStatus {
    boolean isSupported();

    long getEndTime();

    boolean isExpired();

    ActiveStatus.State getState();

    void clear();

    void open();

    void end();

    public static enum State {
        NOT_OPEN(0),
        ONGOING(1),
        END(2);

        final int code;

        private State(final int code) {
            this.code = code;
        }

        /**
         * Linear scan over values(); any code other than 0, 1 or 2, such as 7, maps to NOT_OPEN
         * rather than failing.
         */
        public static ActiveStatus.State fromCode(final int code) {
            for (final ActiveStatus.State state : values()) {
                if (state.code == code) {
                    return state;
                }
            }

            return ActiveStatus.State.NOT_OPEN;
        }

        public int getCode() {
            return code;
        }
    }
}
