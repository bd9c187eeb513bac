/*
 * Declares the callbacks a handler of type T receives: incoming form data, game-session actions
 * and results, loading onto the main scene, start-dialog configuration, and binding of panels,
 * views and win-dialog data. Implementations also supply a prefix string, which ActiveItem uses to
 * build its preference keys, and accept a string parameter map.
 */
package app.active;

import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.home.MainScene;
import app.net.FormRequest;
import app.ui.BaseLayer;
import app.ui2.ChainGroup;
import app.ui2.Panel;
import game.ballpush.GameSession;
import game.model.ScaledValue;
import java.util.Map;
import scene.Actor;

public interface ActiveHandler<T> {
    void onDataReceived(final FormRequest request);

    void handleAction(final GameSession session);

    void handleResult(final GameSession session, final boolean success, final ScaledValue result);

    void release();

    void setActionEnabled(final GameSession session, final boolean enabled);

    void onLoad(final MainScene scene);

    void reset();

    String getPrefix();

    void setConfig(final StartDialog start);

    void bindPanel(final ChainGroup dialog, final Panel panel, final Actor dialogRoot);

    void bindView(final ChainGroup dialog, final BaseLayer layer);

    void bindData(final ScaledValue result, final TurntableWinDialog dialog);

    void setParams(final Map<String, String> params);
}
