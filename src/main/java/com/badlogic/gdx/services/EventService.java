/*
 * Keeps one global, static list of callbacks for each game event, such as entering a level,
 * finishing it, losing it, winning it, or reaching certain layers. Any code may append to these
 * lists. The eventInvoke overloads fire a list by calling every element in insertion order with
 * the arguments that list's callback type expects. Nothing here removes entries, so a callback
 * stays registered until some caller changes the list itself.
 */
package com.badlogic.gdx.services;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.apis.CallBackObj2;
import com.badlogic.gdx.level.ConfigLevel;

import java.util.ArrayList;
import java.util.List;

public class EventService {
    /**
     * Each element receives a CallBack argument when this list is fired through the CallBack-typed
     * eventInvoke overload; the same holds for the two lists below.
     */
    public static final List<CallBackObj<CallBack>> LOGIN_MAIN_LAYER = new ArrayList<>();
    public static final List<CallBackObj<CallBack>> ENTER_MAIN_LAYER = new ArrayList<>();
    public static final List<CallBackObj<CallBack>> BACK_CHALLENGE_LAYER = new ArrayList<>();
    // 复活弹窗的回调
    public static final List<CallBack> REVIVE_POP = new ArrayList<>();
    // 游戏胜利并且是新关
    public static final List<CallBackObj<Boolean>> VICTORY_NEW_LEVEL = new ArrayList<>();
    /**
     * Fired through the overload that passes a ConfigLevel and an int, which is boxed to Integer
     * for each callback.
     */
    public static final List<CallBackObj2<ConfigLevel, Integer>> VICTORY_LEVEL = new ArrayList<>();
    // 关卡结束
    public static final List<CallBack> FINISH_LEVEL = new ArrayList<>();
    /**
     * StartService.init registers a callback here that appends its own level-finish callback to
     * FINISH_LEVEL.
     */
    public static final List<CallBack> ENTER_LEVEL = new ArrayList<>();
    public static final List<CallBack> DEFEAT_LEVEL = new ArrayList<>();
    public static boolean Is_init = false;

    private EventService() {
    }

    /**
     * 执行CallBack列表的所有回调
     *
     * @param list 回调列表
     */
    public static void eventInvoke(List<CallBack> list) {
        // The for-each uses the ArrayList iterator, so a callback must not add to or remove from
        // the list being fired, or the loop throws ConcurrentModificationException; adding to a
        // different list is fine.
        for (CallBack callback : list) {
            callback.call();
        }
    }

    /**
     * 执行CallBackObj列表的所有回调
     *
     * @param list 带有Boolean传参的回调列表
     * @param args Boolean参数
     */
    public static void eventInvoke(List<CallBackObj<Boolean>> list, boolean args) {
        for (CallBackObj<Boolean> callbackObj : list) {
            // The primitive boolean is boxed to Boolean on each call; an empty list simply does
            // nothing.
            callbackObj.call(args);
        }
    }

    /**
     * 执行CallBackObj列表的所有回调
     *
     * @param list 带有CallBack传参的回调列表
     * @param args CallBack参数
     */
    public static void eventInvoke(List<CallBackObj<CallBack>> list, CallBack args) {
        for (CallBackObj<CallBack> callbackObj : list) {
            callbackObj.call(args);
        }
    }

    /**
     * 执行CallBackObj2列表的所有回调
     *
     * @param list 带有ConfigLevel和Integer传参的回调列表
     * @param config ConfigLevel参数
     * @param index Integer参数
     */
    public static void eventInvoke(List<CallBackObj2<ConfigLevel, Integer>> list, ConfigLevel config, int index) {
        for (CallBackObj2<ConfigLevel, Integer> callbackObj2 : list) {
            callbackObj2.call(config, index);
        }
    }

}
