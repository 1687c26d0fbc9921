/*
 * Creates fragments by reflection from a class or a fully qualified class name. It returns null
 * instead of throwing when the name is empty or the class can't be loaded, instantiated or cast.
 */
package com.solnonex.mmc.util;

import android.support.v4.app.Fragment;

public class FragmentFactoryUtil {

    //Bundle的key
    public static final String FRAGMENT_NAME = "fragment_name";
    public static final String FRAGMENT_BUNDLE = "fragment_bundle";

    public static Fragment getFragment(Class cls) {
        return getFragment(cls.getName());
    }

    public static Fragment getFragment(String fragmentName) {
        Fragment fragment = null;
        try {
            if (!StringUtil.isEmpty(fragmentName)) {
                Class<?> fragmentClass = Class.forName(fragmentName);
                // This needs a public no-argument constructor.
                fragment = (Fragment) fragmentClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

}
