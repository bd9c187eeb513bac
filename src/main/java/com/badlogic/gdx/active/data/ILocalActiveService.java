/*
 * Defines the lifecycle that a rotating local activity exposes: it is opened, ended, reports its
 * end time and state, and clears its saved data.
 */
package com.badlogic.gdx.active.data;

public interface ILocalActiveService {
    void activeOpen();
    boolean canOpen();
    void activeEnd();
    boolean canEnd();
    long getEndTime();
    ActiveState getState();
    void clearSaveData();

    enum ActiveState{
        NOT_OPEN(0),
        ONGOING(1),
        END(2);

        final int numbering;

        ActiveState(int numbering) {
            this.numbering = numbering;
        }

        /**
         * Maps a stored number back to a state; any unknown value, for example 7, falls back to
         * NOT_OPEN.
         */
        public static ActiveState of(int numbering){
            for (ActiveState value: values()) {
                if (value.numbering == numbering)return value;
            }

            return NOT_OPEN;
        }

        public int getNumbering() {
            return numbering;
        }
    }
}
