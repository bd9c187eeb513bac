/*
 * Keeps a stack of BaseLayer actors shown inside one scene2d Group, with the topmost layer last in
 * `layers`. Layers are created once per class and cached through RM by class, then pushed or moved
 * to the top by addLayer, which also sends the add and init messages. Removal sends
 * LayerRemoveFromStage and disposes layers marked as once-layers. The static methods all go
 * through a lazily obtained singleton, and setLayersGroup must run before any layer is added or
 * removed. A Back/Escape key listener asks layers from the top down whether they consume the key.
 */
package com.badlogic.gdx.uibase.mgr;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.api.LayerEventMsg;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LayerM implements Disposable {
    /**
     * Singleton; getInstance first asks RM's cache, so an instance registered there earlier is
     * reused rather than built twice.
     */
    private static LayerM instance;

    /**
     * Set to the target class at the start of a clear-and-transition, while the old layers are
     * being removed; addLayer resets it to null after every add.
     */
    public static Class<? extends BaseLayer> nextLayerCls;

    /**
     * Registering with RM here is what lets a later getInstance recover this object after
     * `instance` is null.
     */
    private LayerM() {
        RM.cacheDisposAdd(LayerM.class, this);
    }

    private static LayerM getInstance() {
        if (instance == null) {
            LayerM temp = (LayerM) RM.cacheDisposGet(LayerM.class);
            if (temp != null) {
                instance = temp;
            } else {
                instance = new LayerM();
            }
        }
        return instance;
    }

    /**
     * Every class that layerInstance has constructed; dispose walks this set to find and dispose
     * the cached layer of each class.
     */
    Set<Class<? extends BaseLayer>> layerClasses = new HashSet<Class<? extends BaseLayer>>();
    private void _recordLayerClass(Class< ? extends BaseLayer> cls) {
        if (!layerClasses.contains(cls)) {
            layerClasses.add(cls);
        }
    }

    /**
     * Dereferenced with no null check by add and remove, so it must be set through setLayersGroup
     * first.
     */
    Group layersGroup;
    /**
     * Order matches the group's child order: index 0 is the bottom layer and the last element is
     * the top. The snapshot array lets keyDown call begin/end, so layers can be removed while it
     * iterates.
     */
    SnapshotArray<BaseLayer> layers = new SnapshotArray<BaseLayer>(BaseLayer.class);
    public static SnapshotArray<BaseLayer> layers() {
        return getInstance().layers;
    }

    public static void setLayersGroup(Group layersGroup) {
        getInstance().layersGroup = layersGroup;
    }

    public static <T extends BaseLayer> T clearAndTransLayerTo(Class<T> cls) {
        return getInstance()._clearAndTransLayerTo(cls);
    }
    public static <T extends BaseLayer> void clearAndTransLayerToWithAnimation(Class<T> cls) {
        getInstance()._clearAndTransLayerToWithAnimation(cls);
    }
    /**
     * Both branches send the same messages: an uninitialised layer gets BeforInit,
     * initContentOnce, then AfterInit, and an initialised one only AfterInit, whether it was new
     * to the group or only moved to the top.
     */
    public static <T extends BaseLayer> T addLayer(Class<T> cls) {
        T layer = LayerM.layerInstance(cls);
        boolean isLayerInGroup = getInstance()._addLayerToGroup(layer);
        nextLayerCls = null;
        if (isLayerInGroup) {
            if (layer.isInited()) {
                layer.reciveEventMsg(LayerEventMsg.LayerAddToStageAfterInit);
            } else {
                layer.reciveEventMsg(LayerEventMsg.LayerAddToStageBeforInit);
                layer.initContentOnce();
                layer.reciveEventMsg(LayerEventMsg.LayerAddToStageAfterInit);
            }
        } else {
            if (!layer.isInited()) {
                layer.reciveEventMsg(LayerEventMsg.LayerAddToStageBeforInit);
                layer.initContentOnce();
            }
            layer.reciveEventMsg(LayerEventMsg.LayerAddToStageAfterInit);
        }
        MainGame.instance.loadAd();
        return layer;
    }
    public static BaseLayer getLastLayer() {
        return getInstance()._getLastLayer();
    }

    public static BaseLayer removeLayerInGroup(BaseLayer layer) {
        return getInstance()._removeLayerInGroup(layer);
    }
    public static void removeLayerInstance (Class<? extends BaseLayer> cls) {
        getInstance()._removeLayerInstance(cls);
    }
    public static void sendEventMsgToAllLayer (LayerEventMsg msg) {
        getInstance()._sendEventMsgToAllLayer(msg);
    }

    /**
     * Handles only BACK and ESCAPE. It walks from the top layer down and stops at the first layer
     * whose backCall returns false, then returns true to mark the key as handled. If every layer
     * returns true, the key is left unhandled.
     */
    InputListener layerMInputListener = new InputListener() {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            if(event.getKeyCode() == Keys.BACK || event.getKeyCode() == Keys.ESCAPE) {
                boolean isConsum = false;
                BaseLayer[] array = layers.begin();
                for (int i = layers.size-1; i>=0; --i) {
                    BaseLayer t = array[i];
                    if (t.backCall() == false) {
                        isConsum = true;
                        break;
                    }
                }
                layers.end();
                return isConsum;
            }
            return false;
        }
    };
    public static InputListener layerMInputListener() {
        return getInstance().layerMInputListener;
    }

    /**
     * Returns the cached layer for the class, or builds one with the no-arg constructor and caches
     * it. If construction throws, the trace is printed and null is returned.
     */
    public static <T extends BaseLayer> T layerInstance(Class<T> cls) {
        T layer = (T) RM.cacheDisposGet(cls);
        if (layer == null) {
            try {
                layer = cls.newInstance();
                RM.cacheDisposAdd(cls, layer);
                getInstance()._recordLayerClass(cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return layer;
    }

    /**
     * Returns true when the layer was not yet in the stack. Otherwise it removes the layer and
     * adds it again, both in the array and in the group, so it ends up on top and draws last, and
     * it returns false.
     */
    public boolean _addLayerToGroup(BaseLayer layer) {
        if (layers.contains(layer, true) == false) {
            layers.add(layer);
            layersGroup.addActor(layer);
            return true;
        } else {
            layers.removeValue(layer, true);
            layers.add(layer);
            layersGroup.removeActor(layer);
            layersGroup.addActor(layer);
            return false;
        }
    }

    /**
     * Clears every layer first, so once-layers are disposed before the new layer is fetched or
     * built.
     */
    public <T extends BaseLayer> T  _clearAndTransLayerTo(Class<T> cls) {
        nextLayerCls = cls;
        _clearLayers();
        T layer = LayerM.addLayer(cls);
        MainGame.instance.loadAd();
        return layer;
    }
    public <T extends BaseLayer> void  _clearAndTransLayerToWithAnimation(Class<T> cls) {
        nextLayerCls = cls;
        _clearLayers();
        LayerM.addLayer(cls);
        MainGame.instance.loadAd();
    }
    /**
     * Always removes the current bottom layer until the stack is empty, so each layer gets its
     * remove message in bottom-to-top order.
     */
    public void _clearLayers() {
        while (layers.size > 0) {
            _removeLayerInGroup(layers.first());
        }
        System.gc();
    }
    /**
     * Returns null on an empty stack, otherwise the topmost layer.
     */
    public BaseLayer _getLastLayer() {
        int size = layers.size;
        if (size == 0) {
            return null;
        }
        return layers.get(size-1);
    }
    /**
     * The layer leaves the array and the group before it gets LayerRemoveFromStage. A once-layer
     * is also disposed and dropped from the cache, so the next layerInstance for its class builds
     * a fresh one.
     */
    public BaseLayer _removeLayerInGroup(BaseLayer layer) {
        layers.removeValue(layer, true);
        layersGroup.removeActor(layer);
        layer.reciveEventMsg(LayerEventMsg.LayerRemoveFromStage);
        if (layer.isOnceLayer()) {
            layer.dispose();
            RM.cacheDisposRemove(layer.getClass());
        }
        return layer;
    }
    /**
     * Only touches the cache: a layer still in `layers` stays there and in the group.
     */
    public <T extends BaseLayer> void  _removeLayerInstance(Class<T> cls) {
        T layer = (T) RM.cacheDisposRemove(cls);
        if (layer != null) {
            layer.dispose();
        }
    }
    public void _sendEventMsgToAllLayer(LayerEventMsg msg) {
        for (Iterator<BaseLayer> iter = layers.iterator(); iter.hasNext(); ) {
            iter.next().reciveEventMsg(msg);
        }
    }

    // dispose
    @Override
    public void dispose() {
        // Clearing first lets once-layers be disposed and uncached through the normal removal
        // path; the loop then disposes the cached instances that remain.
        _clearLayers();
        for (Class<? extends BaseLayer> cls : layerClasses) {
            BaseLayer layer = (BaseLayer) RM.cacheDisposGet(cls);
            if (layer != null) {
                layer.dispose();
                RM.cacheDisposRemove(cls);
            }
        }
        layerClasses.clear();
    }
}
