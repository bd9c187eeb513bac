/*
 * Singleton that builds three rotation groups of local activities and checks all of them each time
 * the main layer is entered, then calls the supplied callback. init must run before any group
 * exists. Calling init again would add the listener and groups a second time.
 */
package com.badlogic.gdx.active.manager;

import com.badlogic.gdx.active.actives.clover.services.CloverActiveService;
import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarActiveService;
import com.badlogic.gdx.active.actives.pass.services.PassActiveService;
import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableActiveService;
import com.badlogic.gdx.active.data.ILocalActiveService;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.utils.Array;

public class LocalActiveService {
    private static LocalActiveService instance;
    private LocalActiveService(){}

    public static LocalActiveService getInstance() {
        if (instance==null){
            instance=new LocalActiveService();
        }
        return instance;
    }

    private final Array<LocalActiveArray> localActiveArrays = new Array<>();

    public void init(){
        EventService.ENTER_MAIN_LAYER.add(this::updateActives);
        // Group count sets the save keys. Count 0 uses "openTime" and "index", count 1 uses
        // "openTime1" and "index1", so each group persists separately. The gaps are 1, 2 and 0
        // days.
        addNewLocal(0,1, CloverActiveService.getInstance());
        addNewLocal(1,2, PassActiveService.getInstance());
        // The third group alternates GoldenJar and StarTurntable with no gap and opens from level
        // 23 instead of the default 16.
        addNewLocal(2,0,23, GoldenJarActiveService.getInstance()
                , StarTurntableActiveService.getInstance());

    }

    public void updateActives(CallBack callBack){
        for (LocalActiveArray array: localActiveArrays) {
            array.check();
        }
        // The callback runs synchronously, after every group has been checked.
        callBack.call();
    }

    private void addNewLocal(int count, int gap,ILocalActiveService... services ){
        String openTime=count!=0?"openTime"+count:"openTime";
        String index=count!=0?"index"+count:"index";
        LocalActiveArray array = new LocalActiveArray(gap,openTime,index,services);
        localActiveArrays.add(array);
    }

    private void addNewLocal(int count, int gap,int level,ILocalActiveService... services ){
        String openTime=count!=0?"openTime"+count:"openTime";
        // The ternary is written the other way round, but it gives the same keys. For example,
        // count 2 gives "index2".
        String index=count==0?"index":"index"+count;
        LocalActiveArray array = new LocalActiveArray(gap,level,openTime,index,services);
        localActiveArrays.add(array);
    }
}
