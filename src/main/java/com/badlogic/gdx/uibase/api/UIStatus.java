/*
 * Four UI states encoded as two flags: animating (Hiding, Showing) and open (Showing, Showed).
 */
package com.badlogic.gdx.uibase.api;

public enum UIStatus {
    /**
     * Hiding is still animating but already reports not open, while Showing reports open before
     * its animation ends.
     */
    Hiding(true, false),
    Showing(true, true),
    Showed(false, true),
    Hided(false, false),;

    private boolean isAnimating;
    private boolean isOpen;

    private UIStatus(boolean isAni, boolean isOpen) {
        this.isAnimating = isAni;
        this.isOpen = isOpen;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
