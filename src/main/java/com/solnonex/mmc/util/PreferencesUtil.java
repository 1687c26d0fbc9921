/*
 * Reads and writes typed values in one private SharedPreferences file; the key names are constants
 * at the end of the class. A lazily created shared instance wraps the file. setValue picks the
 * typed put from the value's runtime class and commits at once.
 */
package com.solnonex.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    /**
     * Set on the first getInstance call and never replaced, so the first context passed is the one
     * kept; concurrent first calls aren't guarded.
     */
    private static PreferencesUtil mInstance;
    private SharedPreferences preferences;

    public static PreferencesUtil getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new PreferencesUtil(mContext);
        }
        return mInstance;
    }

    /**
     * The constructor is public, so callers can also build separate instances over the same file.
     */
    public PreferencesUtil(Context mContext) {
        String sharePrefFile = "weyee_mmc_app";
        preferences = mContext.getSharedPreferences(sharePrefFile, Context.MODE_PRIVATE);
    }

    public void setValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only Integer, String, Boolean and Long are stored; any other type, including null, adds
        // nothing, though the commit still runs.
        if (value instanceof Integer) {
            editor.putInt(key, Integer.parseInt(String.valueOf(value)));
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, Boolean.parseBoolean(String.valueOf(value)));
        } else if (value instanceof Long) {
            editor.putLong(key, Long.parseLong(String.valueOf(value)));
        }
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is discarded here.
        editor.commit();
    }

    /**
     * Each getter must match the type used to write the key; reading a key stored as another type
     * throws ClassCastException.
     */
    public String getValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static final String KEY_NEW_FEATURES                 = "key_new_features";
    public static final String KEY_USER_MODEL                   = "key_user_model";
    public static final String KEY_USER_ID                      = "key_user_id";
    public static final String KEY_USER_NAME                    = "key_user_name";
    public static final String KEY_USER_PWD                     = "key_user_pwd";
    public static final String KEY_USER_AVATAR                  = "key_user_avatar";
    public static final String KEY_USER_ALIAS                   = "key_user_alias";
    public static final String KEY_USER_MOBILE                  = "key_user_mobile";
    public static final String KEY_SHOW_CUSTOM_HOBBY_PRODUCT    = "key_show_custom_hobby_product";
    public static final String KEY_LAST_VERSION_CODE            = "key_last_version_code";
}
