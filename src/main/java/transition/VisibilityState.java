/*
 * Describes dialog visibility with two flags. Hiding and Showing are the transitioning states, and
 * Showed and Hided are settled.
 */
package transition;

public enum VisibilityState
{
    Hiding(true, false),
    Showing(true, true),
    Showed(false, true),
    Hided(false, false),
    ;

    private boolean visible;
    private boolean transitioning;
    VisibilityState(boolean transitioning, boolean visible)
    {
        this.transitioning = transitioning;
        this.visible = visible;
    }

    public boolean isTransitioning() { return transitioning; }
}
