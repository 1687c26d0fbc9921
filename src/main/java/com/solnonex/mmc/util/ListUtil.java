/*
 * Null-safe list checks: isEmpty treats null and zero size alike, isNull only null.
 */
package com.solnonex.mmc.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNull(List list) {
        return list == null;
    }

}
