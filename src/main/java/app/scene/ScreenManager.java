/*
 * Keeps a stack of active BaseLayer screens whose last slot is the current one, creates each
 * screen class once and caches it in ResourceManager, and notifies a scene listener as screens
 * enter and leave. showScreen puts a screen on the stack or moves an active one, activating it and
 * sending status codes; loadScreen clears the stack first. The manager itself is cached in
 * ResourceManager, so getInstance reuses a cached one, and dispose releases every screen and
 * disposes each class it created.
 */
package app.scene;

import app.core.ResourceManager;
import app.ui.BaseLayer;

import i.q_2;

import java.util.HashSet;
import java.util.Set;

import q4.e;
import q4.f_2;
import q4.g_2;

import app.ads2.f0_2;
import app.ads2.w1_2;

import transition.StatusCode;

/**
 * 场景管理
 */
public class ScreenManager implements f0_2 {

    /**
     * Must be set before any screen is added or released, since addScreen and
     * releaseScreenInstance call it without a null check.
     */
    e sceneListener;

    /**
     * Classes whose instances getOrCreate constructed; dispose uses it to find and dispose them.
     */
    Set<Class<? extends BaseLayer>> registeredClasses = new HashSet<>();

    w1_2<BaseLayer> activeScreens = new w1_2<>(BaseLayer.class);

    private ScreenManager() {
        ResourceManager.registerDisposable(ScreenManager.class, this);
    }

    public static <T extends BaseLayer> T showScreen(Class<T> cls) {
        T temp = getOrCreate(cls);
        // Null means the class was not cached and could not be constructed.
        if (temp == null) {
            pendingClass=null;
            return null;
        }
        ScreenManager sm = getInstance();
        boolean activated = sm.addScreen(temp);
        pendingClass=null;
        // Both branches end alike: an inactive screen gets CODE_1001, activate() and CODE_1003, an
        // active one only CODE_1003. A new screen has already had CODE_1001 inside addScreen, so
        // it receives that code twice.
        if (activated) {
            if (!temp.isActivated()) {
                temp.handleEvent(StatusCode.CODE_1001);
                temp.activate();
                temp.handleEvent(StatusCode.CODE_1003);
            } else {
                temp.handleEvent(StatusCode.CODE_1003);
            }
        } else {
            if (!temp.isActivated()) {
                temp.handleEvent(StatusCode.CODE_1001);
                temp.activate();
            }
            temp.handleEvent(StatusCode.CODE_1003);
        }
        q_2.q.A();
        return (T) temp;
    }

    /**
     * Goes through loadScreen, so every active screen is released before cls is shown.
     */
    public static <T extends BaseLayer> T getScreen(Class<T> cls) {
        ScreenManager screenManager = getInstance();
        return screenManager.loadScreen(cls);
    }

    public static BaseLayer getCurrentScreen() {
        return getInstance().peekScreen();
    }

    private static ScreenManager instance;

    /**
     * The constructor registers itself in ResourceManager, so a new manager is built only when
     * none is cached there.
     */
    private static ScreenManager getInstance() {
        if (instance == null) {
            ScreenManager sm = (ScreenManager) ResourceManager.getDisposable(ScreenManager.class);
            if (sm != null) {
                instance = sm;
            } else {
                instance = new ScreenManager();
            }
        }
        return instance;
    }

    /**
     * A cache hit returns the existing instance, even one already released; a miss needs a no-arg
     * constructor usable by newInstance, and any failure is printed and yields null.
     */
    public static <T extends BaseLayer> T getOrCreate(Class<T> cls) {
        T ret = (T) ResourceManager.getDisposable(cls);
        if (ret == null) {
            try {
                ret = cls.newInstance();
                ResourceManager.registerDisposable(cls, ret);
                getInstance().registerClass(cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    g_2 keyHandler = new g_2() {
        // Walks screens from the top down and stops at the first whose onBackKey returns false,
        // reporting the key handled; if all return true it returns false. Example: with A, B, C
        // and C true, B false, the walk stops at B and A is never asked.
        @Override
        public boolean d(f_2 event, int character) {
            // 4 = BACK, 111 = ESCAPE
            if (event.q() != 4 && event.q() != 111) {
                return false;
            }
            boolean handled = false;
            BaseLayer[] screens = activeScreens.A();
            for (int i = activeScreens.b - 1; i >= 0; i--) {
                if (!screens[i].onBackKey()) {
                    handled = true;
                    break;
                }
            }
            activeScreens.B();
            return handled;
        }
    };

    public static g_2 getKeyHandler() {
        return getInstance().keyHandler;
    }

    public static BaseLayer releaseScreen(BaseLayer screen) {
        return getInstance().releaseScreenInstance(screen);
    }

    /**
     * Disposes and uncaches the instance of type but leaves the active stack and scene listener
     * untouched.
     */
    public static void removeScreen(Class<? extends BaseLayer> type) {
        getInstance().destroyScreen(type);
    }


    /**
     * 通知
     */
    public static void broadcastMessage(StatusCode code) {
        getInstance().broadcast(code);
    }

    public static void setSceneListener(e listener) {
        getInstance().sceneListener = listener;
    }

    private void registerClass(Class<? extends BaseLayer> cls) {
        if (!registeredClasses.contains(cls)) {
            registeredClasses.add(cls);
        }
    }

    public void broadcast(StatusCode code) {
        for (BaseLayer screen : activeScreens) {
            screen.handleEvent(code);
        }
    }

    /**
     * A screen not yet active is added, reported through P1 and sent CODE_1001, returning true. An
     * active one is removed and re-added, reported through h2 then P1, returning false.
     */
    public boolean addScreen(BaseLayer screen) {
        if (!activeScreens.g(screen, true)) {
            activeScreens.a(screen);
            sceneListener.P1(screen);
            screen.handleEvent(StatusCode.CODE_1001);
            return true;
        } else {
            activeScreens.p(screen, true);
            activeScreens.a(screen);
            sceneListener.h2(screen);
            sceneListener.P1(screen);
            return false;
        }
    }

    // 正在由 loadScreen 加载的场景类，显示后清空
    public static Class<? extends BaseLayer> pendingClass;

    /**
     * 清空所有场景后显示指定场景，作为栈底场景
     */
    public <T extends BaseLayer> T loadScreen(Class<T> cls) {
        // pendingClass stays set while the stack is cleared, until showScreen resets it.
        pendingClass = cls;
        clearScreens();
        BaseLayer temp = ScreenManager.showScreen(cls);
        q_2.q.A();
        return (T) temp;
    }

    @Override
    public void dispose() {
        // Screens released but kept cached are still reached through registeredClasses below.
        clearScreens();
        Set<Class<? extends BaseLayer>> toCheckRemove = registeredClasses;
        for (Class<? extends BaseLayer> aclass : toCheckRemove) {
            BaseLayer disposable = (BaseLayer) ResourceManager.getDisposable(aclass);
            if (disposable != null) {
                disposable.dispose();
                ResourceManager.takeDisposable(aclass);
            }
        }
        registeredClasses.clear();
    }

    public void clearScreens() {
        while (activeScreens.b > 0) {
            // Terminates because each release removes that screen from activeScreens.
            releaseScreenInstance((BaseLayer) activeScreens.first());
        }
        System.gc();
    }

    public BaseLayer peekScreen() {
        int size = activeScreens.b;
        if (size == 0) {
            return null;
        } else {
            return activeScreens.get(size - 1);
        }
    }

    /**
     * Removes the screen, calls h2 and sends CODE_1004; only when isClickToClose returns true is
     * the screen disposed and uncached, otherwise getOrCreate later returns this same instance.
     */
    public BaseLayer releaseScreenInstance(BaseLayer screen) {
        activeScreens.p(screen, true);
        sceneListener.h2(screen);
        screen.handleEvent(StatusCode.CODE_1004);
        if (screen.isClickToClose()) {
            screen.dispose();
            ResourceManager.takeDisposable(screen.getClass());
        }
        return screen;
    }

    public <T extends BaseLayer> void destroyScreen(Class<T> type) {
        BaseLayer disposable = (BaseLayer) ResourceManager.takeDisposable(type);
        if (disposable != null) {
            disposable.dispose();
        }

    }
}
