/*
 * Application subclass whose onCreate runs the framework setup first, then starts push, sharing
 * and image loading, and finally prepares the app cache folder.
 */
package com.solnonex.mmc;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.solnonex.mmc.util.FileUtil;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.YunBaPushUtil;

public class WYApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YunBaPushUtil.init(this);
        ShareSDK.initSDK(this);
        ImageLoaderUtil.init(this);
        //初始化应用缓存文件夹
        FileUtil.initAppCacheFolder();
    }

}
