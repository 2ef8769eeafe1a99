package com.velmeren.corelibrary;

public class TKConfigParam {

    private int iconRes; // app 资源
    /**
     * An int, not a String, like the resource field above.
     */
    private int appName; // app名字




}
