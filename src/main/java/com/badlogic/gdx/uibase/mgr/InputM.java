/*
 * Gates all input through a lazily created singleton whose InputProcessor forwards events to a
 * linked Stage, but only while LayerM has a top layer that is not blocking. Key down and key up
 * first go to a list of fixed listeners, as events aimed at the root of UU.stage(). Only one press
 * is held at a time: an accepted touch records its pointer, and further presses are refused until
 * that pointer is released or cancelled. LinkStage must be called before events reach any stage,
 * and touchDown reports refused presses through debugShowCall.
 */
package com.badlogic.gdx.uibase.mgr;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.UU;

/**
 * 输入管理器
 */
public class InputM {

    /**
     * 链接舞台
     * @param stage
     */
    public static void LinkStage(Stage stage) {
        getInstance().linkedStage = stage;
    }

    public static void addFixKeyListener(InputListener listener) {
        getInstance().keyInputListeners.add(listener);
    }

    /**
     * 获取输入处理函数
     * @return
     */
    public static InputProcessor getInputProcessor() {
        return getInstance().inputProcessor;
    }

    /**
     * 阻塞输入状态
     * @return
     */
    public static boolean isBlockingInput() {
        // Reads the top layer directly; each processor method checks that a top layer exists
        // before calling this.
        return LayerM.getLastLayer().isBlocking();
    }

    public static void log(Object... o) {
        // Writes only when the debug log flag is on.
        if (CooYoGame.is_debug_log) {
            LLU.v("InputM Layer[", LayerM.getLastLayer().getClass(), "]", o);
        }
    }

    public static void removeFixKeyListener(InputListener listener) {
        // Removal matches the listener by identity, not by equals.
        getInstance().keyInputListeners.removeValue(listener, true);
    }

    public static void setDebugShowCall(CallBackObj<String> debugShowCall) {
        getInstance().debugShowCall = debugShowCall;
    }

    private static InputM instance;

    /**
     * Created on first access by any of the static methods, which all share its state.
     */
    private static InputM getInstance() {
        if (instance == null) {
            instance = new InputM();
        }
        return instance;
    }

    private InputM() {
    }

    // 全局输入触发
    private SnapshotArray<InputListener> keyInputListeners = new SnapshotArray<InputListener>(true, 8, InputListener.class);
    private CallBackObj<String> debugShowCall;

    private Stage linkedStage;
    private InputProcessor inputProcessor = new InputProcessor() {

        // Tracks one held press; touchButton stores the pointer index of that press.
        boolean touchHeld = false; // 当前是否有触摸按压状态
        int touchButton = 0;

        @Override
        public boolean keyDown(int keycode) {
            // Without a top layer, nothing is handled and false reports the event as unused.
            if (LayerM.getLastLayer() == null) return false;
            if (isBlockingInput()) return false;
            // 始终在线
            if (!keyInputListeners.isEmpty()) {
                // A fresh event is built for each key, with the stage root as both listener actor
                // and target, because these listeners are not attached to any actor.
                InputEvent keyEvent = new InputEvent();
                keyEvent.setStage(UU.stage());
                keyEvent.setBubbles(true);
                keyEvent.setKeyCode(keycode);
                keyEvent.setType(InputEvent.Type.keyDown);
                keyEvent.setListenerActor(UU.stage().getRoot());//事件兼容，默认取到root节点
                keyEvent.setTarget(keyEvent.getListenerActor());
                Object[] lis = keyInputListeners.begin();
                // Listener return values are ignored, so the stage still receives the key
                // afterward.
                for (int i = 0, n = keyInputListeners.size; i < n; i++)
                    ((InputListener) lis[i]).keyDown(keyEvent, keycode);
            }
            if (linkedStage != null) {
                return linkedStage.keyDown(keycode);
            }
            return false;
        }

        @Override
        public boolean keyTyped(char character) {
            // Typed characters skip the fixed listeners and go only to the stage.
            if (LayerM.getLastLayer() == null) return false;
            if (isBlockingInput()) return false;
            if (linkedStage != null) {
                return linkedStage.keyTyped(character);
            }
            return false;
        }

        @Override
        public boolean keyUp(int keycode) {
            if (LayerM.getLastLayer() == null) return false;
            if (isBlockingInput()) return false;
            // 始终在线
            if (!keyInputListeners.isEmpty()) {
                InputEvent keyEvent = new InputEvent();
                keyEvent.setStage(UU.stage());
                keyEvent.setBubbles(true);
                keyEvent.setKeyCode(keycode);
                keyEvent.setType(InputEvent.Type.keyUp);
                keyEvent.setListenerActor(UU.stage().getRoot());//事件兼容，默认取到root节点
                keyEvent.setTarget(keyEvent.getListenerActor());
                Object[] lis = keyInputListeners.begin();
                for (int i = 0, n = keyInputListeners.size; i < n; i++)
                    ((InputListener) lis[i]).keyUp(keyEvent, keycode);
            }
            if (linkedStage != null) {
                return linkedStage.keyUp(keycode);
            }
            return false;
        }

        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            if (LayerM.getLastLayer() == null) return false;
            if (isBlockingInput()) return false;
            if (linkedStage != null) {
                return linkedStage.mouseMoved(screenX, screenY);
            }
            return false;
        }

        @Override
        public boolean scrolled(float amountX, float amountY) {
            if (LayerM.getLastLayer() == null) return false;
            if (isBlockingInput()) return false;
            if (linkedStage != null) {
                return linkedStage.scrolled(amountX, amountY);
            }
            return false;
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            if (LayerM.getLastLayer() == null) return false;
            // A blocked press is not recorded, so it leaves no held state behind.
            if (isBlockingInput()) {
                debugShowCall.call("Blocking");
                LLU.v("屏蔽输入ing");
                return false;
            }
            // A second press is refused even on another pointer, e.g. a second finger is ignored
            // until the first one lifts.
            if (touchHeld) {
                debugShowCall.call("containTouch");
                LLU.v("当前存在按钮处于按压状态[" + button + "]"); // 仅可以响应一种键
                return false;
            }
            if (linkedStage != null) {
                boolean touchDown = linkedStage.touchDown(screenX, screenY, pointer, button);
                // Only a press the stage handled is tracked; an unhandled press leaves touchHeld
                // false.
                if (touchDown) {
                    touchButton = pointer;
                    touchHeld = true;
                }
                return touchDown;
            }
            // With no linked stage, the press is reported as handled but is not tracked.
            return true;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            if (LayerM.getLastLayer() == null) return false;
            if (isBlockingInput()) return false;
            if (linkedStage != null) {
                return linkedStage.touchDragged(screenX, screenY, pointer);
            }
            return false;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            // The release is matched before the layer and blocking checks, so a held press clears
            // even if a blocking layer opened meanwhile.
            if (pointer == touchButton) {
                touchHeld = false;
            }
            if (LayerM.getLastLayer() == null) return false;
            if (isBlockingInput()) return false;
            if (linkedStage != null) {
                return linkedStage.touchUp(screenX, screenY, pointer, button);
            }
            return false;
        }

        @Override
        public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
            // A cancelled press ends like a release, so it must clear touchHeld the same way.
            if (pointer == touchButton) {
                touchHeld = false;
            }
            // Unlike the other events, cancellation skips the layer and blocking checks and goes
            // straight to the stage.
            if (linkedStage != null) {
                return linkedStage.touchCancelled(screenX, screenY, pointer, button);
            }
            return false;
        }
    };

}
