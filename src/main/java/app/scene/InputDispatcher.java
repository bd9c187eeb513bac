/*
 * Lazily built singleton owning one o_2 processor that gates each call before forwarding it to a
 * single listener. A call is dropped with false when there is no current screen or the current
 * screen reports itself blocked. Touch-down is further limited to one pointer at a time until that
 * pointer lifts. Key down and key up are also wrapped in f_2 event objects and handed to every
 * registered handler before the listener receives the raw keycode.
 */
package app.scene;

import app.callback.Consumer;

import i.o_2;

import q4.f_2;
import q4.g_2;
import q4.h_2;

import app.ads2.j2_2;
import app.ads2.v0_2;
import app.ads2.w1_2;

/**
 * 输入分发器
 */
public class InputDispatcher {


    /**
     * Single receiver for forwarded calls, replaced by setListener. When null, an allowed
     * touch-down still returns true while every other call returns false.
     */
    private h_2 listener;

    private o_2 inputProcessor;

    /**
     * Handlers see key down and key up ahead of the listener; the loops visit the first handlers.b
     * slots of handlers.A().
     */
    private w1_2<g_2> handlers = new w1_2<>(true, 8, g_2.class);

    /**
     * Created by getInstance on the first call of any static method below.
     */
    private static InputDispatcher instance;

    /**
     * Used only on touch-down, with no null check, so setLogger must run before a blocked or
     * second simultaneous touch-down arrives.
     */
    private Consumer<String> logger;

    private InputDispatcher() {
        inputProcessor = new o_2() {

            @Override
            public boolean J(char character) {
                if (ScreenManager.getCurrentScreen() == null) return false;
                if (isBlocked()) return false;
                if (listener != null) {
                    return listener.J(character);
                }
                return false;
            }

            // 记录当前按下的指针，抬起前拒绝其他按下
            boolean touched = false;
            // Holds the pointer of the last accepted touch-down; only a touch-up with that same
            // pointer clears touched. Example: pointer 0 goes down and is accepted, a pointer 1
            // touch-down is rejected, and a pointer 1 touch-up leaves touched set until pointer 0
            // lifts.
            int touchPointer = 0;

            @Override
            public boolean a(int screenX, int screenY, int pointer, int button) {
                if (ScreenManager.getCurrentScreen() == null) return false;
                if (isBlocked()) {
                    logger.accept("Blocking");
                    v0_2.f("屏蔽输入ing");
                    return false;
                }
                if (touched) {
                    logger.accept("containTouch");

                    v0_2.f("当前存在按钮处于按压状态[" + button + "]");
                    return false;
                }

                if (listener != null) {
                    // Only a touch-down the listener accepts claims the pointer; a refused or
                    // blocked one leaves later touch-downs free.
                    boolean touchDown = listener.a(screenX, screenY, pointer, button);
                    if (touchDown) {
                        touched = true;
                        touchPointer = pointer;
                    }
                    return touchDown;
                }
                return true;
            }
            @Override
            public boolean c(float amountX, float amountY) {
                if (ScreenManager.getCurrentScreen() == null) return false;
                if (isBlocked()) return false;
                if (listener != null) {
                    return listener.c(amountX, amountY);
                }
                return false;
            }

            @Override
            public boolean e(int screenX, int screenY, int pointer) {
                if (ScreenManager.getCurrentScreen() == null) return false;
                if (isBlocked()) return false;
                if (listener != null) {
                    return listener.e(screenX, screenY, pointer);
                }
                return false;
            }

            @Override
            public boolean l(int screenX, int screenY) {
                if (ScreenManager.getCurrentScreen() == null) return false;
                if (isBlocked()) return false;
                if (listener != null) {
                    return listener.l(screenX, screenY);
                }
                return false;
            }

            @Override
            public boolean p(int screenX, int screenY, int pointer, int button) {
                // touched is cleared before the screen and block checks, so a pointer lifting
                // while the screen is absent or blocked still releases the lock; otherwise every
                // later touch-down would stay refused.
                if (pointer == touchPointer) {
                    touched = false;
                }
                if (ScreenManager.getCurrentScreen() == null) return false;
                if (isBlocked()) return false;
                if (listener != null) {
                    return listener.p(screenX, screenY, pointer, button);
                }
                return false;
            }


            @Override
            public boolean r(int keycode) {
                if (ScreenManager.getCurrentScreen() == null) return false;
                if (isBlocked()) return false;
                if (!handlers.isEmpty()) {
                    // Every handler gets this same key-up event, and their return values are
                    // ignored, so the listener still receives the keycode afterwards.
                    f_2 ev = new f_2();
                    ev.l(j2_2.S());
                    ev.i(true);
                    ev.C(keycode);
                    ev.J(f_2.a_2.keyUp);
                    ev.k(j2_2.S().v0());
                    ev.m(ev.b());
                    g_2[] ds = handlers.A();
                    final int l = handlers.b;
                    for (int i = 0; i < l; i++) {
                        ds[i].f(ev, keycode);
                    }
                }

                if (listener != null) {
                    return listener.r(keycode);
                }
                return false;
            }

            @Override
            public boolean w(int keycode) {
                if (ScreenManager.getCurrentScreen() == null) return false;
                if (isBlocked()) return false;
                if (!handlers.isEmpty()) {
                    // Mirrors the key-up path with type keyDown and the handlers' d method instead
                    // of f.
                    f_2 ev = new f_2();
                    ev.l(j2_2.S());
                    ev.i(true);
                    ev.C(keycode);
                    ev.J(f_2.a_2.keyDown);
                    ev.k(j2_2.S().v0());
                    ev.m(ev.b());

                    g_2[] ds = handlers.A();
                    final int l = handlers.b;
                    for (int i = 0; i < l; i++) {
                        ds[i].d(ev, keycode);
                    }
                }

                if (listener != null) {
                    return listener.w(keycode);
                }
                return false;
            }
        };
    }

    /**
     * Replaces any earlier listener rather than adding to it.
     */
    public static void setListener(h_2 listener) {
        getInstance().listener = listener;
    }

    public static void addHandler(g_2 handler) {
        getInstance().handlers.a(handler);
    }

    public static o_2 getInputProcessor() {
        return getInstance().inputProcessor;
    }

    private static InputDispatcher getInstance() {
        if (instance == null) {
            instance = new InputDispatcher();
        }
        return instance;
    }

    /**
     * Calls getCurrentScreen without a null check, so callers must first confirm a current screen
     * exists, as each processor method does.
     */
    public static boolean isBlocked() {
        return ScreenManager.getCurrentScreen().isBlocked();
    }

    public static void removeHandler(g_2 inputHandler) {
        getInstance().handlers.p(inputHandler,true);
    }

    public static void setLogger(Consumer<String> logger) {
        getInstance().logger = logger;
    }
}
