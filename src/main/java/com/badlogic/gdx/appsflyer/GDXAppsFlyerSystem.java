package com.badlogic.gdx.appsflyer;

public class GDXAppsFlyerSystem {
    private static GDXAppsFlyer gdxAppsFlyer=null;

    public static GDXAppsFlyer I() {
        return getGdxAppsFlyer();
    }

    /**
     * Replaces any earlier instance; I() and getGdxAppsFlyer return null until this is called.
     */
    public static GDXAppsFlyer install(GDXAppsFlyer gdxAppsFlyer){
        GDXAppsFlyerSystem.gdxAppsFlyer=gdxAppsFlyer;
        return gdxAppsFlyer;
    }

    public static GDXAppsFlyer getGdxAppsFlyer() {
        return gdxAppsFlyer;
    }

}
