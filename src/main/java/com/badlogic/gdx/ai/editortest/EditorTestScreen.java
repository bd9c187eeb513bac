/*
 * Screen that starts the editor test mode. On its first layer it loads the shared game assets once
 * per process, shows an empty layer, and then launches the external editor window from a jar file.
 * Its render loop lets the helper force the running flag on before every frame.
 */
package com.badlogic.gdx.ai.editortest;

import com.badlogic.gdx.constants.RL;
import com.badlogic.gdx.game.ball.BallFace;
import com.badlogic.gdx.layers.LayerLogo;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.uibase.RBMainScreen;
import com.badlogic.gdx.uibase.mgr.LayerM;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class EditorTestScreen extends RBMainScreen {

    static private boolean isLoaded;

    private void startEditorMainFrame() {
        try {
            // The jar is looked up relative to the working directory; if it is absent, a message
            // is printed and only the empty layer remains.
            File pluginFile = new File("editortester.jar");
            if (!pluginFile.exists()) {
                System.out.println("未能找到关联管理Jar包!");
                return;
            }
            ClassLoader loader = URLClassLoader.newInstance(new URL[]{pluginFile.toURI().toURL()});
            Class<?> entryClass = loader.loadClass("com.evvebex.editortester.EditorMainFrame");

            String[] strings = new String[0];
            Method method = entryClass.getMethod("main", strings.getClass());
            method.invoke(null, (Object) strings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addFirstLayer() {
        // isLoaded is static, so assets and fonts load once even if this screen is created again.
        if (!isLoaded) {
            isLoaded = true;

            LayerLogo layerLogo = new LayerLogo();
            layerLogo.initOthers();
            layerLogo.loadRES();
            layerLogo.loadFonts();

            for (String string : RL.LOAD_PACKs) {
                TextureMgr.getInstance().loadAtlas(string, true);
            }

            BallFace.init();
        }

        LayerM.addLayer(LayerEmpty.class);

        startEditorMainFrame();
    }

    @Override
    public void render(float delta) {
        if (EditorTestM.helper != null && EditorTestM.helper.isIgnoryAppPause()) {
            isGameRunning = true;
        }
        super.render(delta);
    }
}
