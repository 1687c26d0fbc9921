/*
 * Orders strings by String.compareTo, so uppercase letters sort before lowercase and null keys
 * throw NullPointerException.
 */
package com.solnonex.mmc.util;

import java.util.Comparator;

/**
 * 按 key 的字典序升序比较
 */
public class MapKeyComparator implements Comparator<String> {

    @Override
    public int compare(String str1, String str2) {
        return str1.compareTo(str2);
    }
}
