/*
 * Holds one app-wide Otto Bus that must be used from the main thread. register and unregister are
 * wrapped so that exceptions from Otto, such as one from unregistering an object that is not
 * registered, are printed instead of thrown.
 */
package com.solnonex.mmc.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * otto Bus
 */
public final class BusProviderUtil {

    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    public static Bus getInstance() {
        return BUS;
    }

    public static void unregister(Object object) {
        try {
            getInstance().unregister(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  static void register(Object object){
        try {
            getInstance().register(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
