/*
 * Installs, as the shared ball renderer, an anonymous renderer with no overrides of its own.
 */
package app.sdk;

import app.shared.BallRenderer;
import app.shared.BallRendererHolder;

import com.bellelio.marble.blast.lite.GameActivity;

public class AdapterSetup {
    public void installAdapter(GameActivity gameActivity) {
        BallRendererHolder.renderer = new BallRenderer() {
        };
    }
}
