package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for the ShareSDK entry point: no sharing service is reachable here, so there is nothing to set up. */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
