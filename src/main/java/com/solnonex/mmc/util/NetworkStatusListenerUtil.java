/*
 * Watches connectivity broadcasts and reports the current network type to one listener as a status
 * constant. Construct it with a context, set the listener, then call registerReceiver. Call
 * unregisterReceiver on the same context when done. Each connectivity broadcast queries the mobile
 * and Wi-Fi network info and passes OFF, MOBILE or WIFI to the listener.
 */
package com.solnonex.mmc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络状态的监听器
 */
public class NetworkStatusListenerUtil {

    /**
     * DEFAULT marks a status not yet resolved and is never passed to the listener.
     */
    public static final int NETWORK_STATUS_DEFAULT = 0; //未真实获取网络的状态
    public static final int NETWORK_STATUS_OFF = 1;     //无网络
    public static final int NETWORK_STATUS_MOBILE = 2;  //使用移动网络
    public static final int NETWORK_STATUS_WIFI = 3;    //使用WIFI网络

    private Context context;
    /**
     * Only one listener is kept: setting another replaces it, and null silences reports.
     */
    private NetworkStatusListener networkStatusListener;

    public NetworkStatusListenerUtil(Context context) {
        this.context = context;
    }

    /**
     * Held in a field so the same receiver instance can be unregistered later.
     */
    private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //判断网络是否已连接
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null NetworkInfo (a device without that radio) counts as not connected.
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //获取移动网络连接状态
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  //获取WIFI网络连接状态
                int networkStatus = NETWORK_STATUS_DEFAULT;
                boolean isMobileConnected = mobNetInfo != null && mobNetInfo.isConnected();
                boolean isWifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
                // When mobile and Wi-Fi both report connected, mobile wins, so the listener sees
                // MOBILE rather than WIFI.
                if (!isMobileConnected && !isWifiConnected) {
                    //无网络
                    networkStatus = NETWORK_STATUS_OFF;
                } else {
                    //有网络
                    if (isMobileConnected) {
                        //使用移动网络，如GPRS等
                        networkStatus = NETWORK_STATUS_MOBILE;
                    } else if (isWifiConnected) {
                        //使用WIFI网络
                        networkStatus = NETWORK_STATUS_WIFI;
                    }
                }
                if (networkStatusListener != null && networkStatus != NETWORK_STATUS_DEFAULT) {
                    networkStatusListener.networkStatus(networkStatus);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public void registerReceiver() {
        try {
            //注册网络变化监听器
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Failures are only printed, so the caller gets no signal that registration failed.
            context.registerReceiver(networkStatusReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterReceiver() {
        try {
            // Unregistering a receiver that isn't registered throws IllegalArgumentException,
            // which is caught and printed here.
            context.unregisterReceiver(networkStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnNetworkStatusListener(NetworkStatusListener listener) {
        this.networkStatusListener = listener;
    }

    /**
     * Receives one of OFF, MOBILE or WIFI on the main thread, since the receiver is registered
     * without a handler.
     */
    public interface NetworkStatusListener {
        void networkStatus(int networkStatus);
    }

}
