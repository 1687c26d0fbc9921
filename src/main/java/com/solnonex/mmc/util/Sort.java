/*
 * Copies a String map into a TreeMap ordered by MapKeyComparator, and returns null, not an empty
 * map, when the input is null or empty.
 */
package com.solnonex.mmc.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Map集合以key为关键字排序
 */

public class Sort {

    /**
     * Map集合以key为关键字排序
     * @param data
     * @return
     */
    public static Map<String, String> sortMapByKey(Map<String, String> data){
        Map<String, String> sortMap = null;
        if(data != null && !data.isEmpty()){
            sortMap = new TreeMap<String, String>(new MapKeyComparator());
            sortMap.putAll(data);
        }
        return sortMap;
    }
}
