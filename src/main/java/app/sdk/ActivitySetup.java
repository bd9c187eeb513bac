/*
 * Registers an activity factory along with a fresh state object.
 */
package app.sdk;

import com.bellelio.marble.blast.lite.GameActivity;

import activity.ActivityFactory;
import activity.ActivityHandler;
import activity.ActivityRegistry;
import activity.ActivityState;

public class ActivitySetup {
    public void installActivitySetup(GameActivity gameActivity) {
        ActivityRegistry.register(new ActivityFactory() {
            @Override
            public ActivityHandler createActivity(ActivityState activityState) {
                // Each handler built here gets its own new state, and the state passed to
                // createActivity is ignored.
                return new ActivityHandler() {
                    ActivityState state = new ActivityState();
                };
            }
        }, new ActivityState());
    }
}
