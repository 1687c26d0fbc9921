/*
 * Returns an identifier for the device, preferring the system ANDROID_ID and otherwise a random
 * UUID kept through PreferencesUtil so that later calls return the same value.
 */
package com.solnonex.mmc.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class AppUtil {

    /**
     * 设备唯一码：ANDROID_ID，取不到时用首次生成并保存的 UUID
     */
    public static String getDeviceUniqueCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        PreferencesUtil preferences = PreferencesUtil.getInstance(context);
        // The stored UUID is read back first, so a new one is generated only once and the fallback
        // stays stable across calls.
        id = preferences.getValue("key_device_uuid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferences.setValue("key_device_uuid", id);
        }
        return id;
    }
}
