/*
 * Treats null, "" and the exact text "null" as empty; "NULL" and " " are not empty.
 */
package com.evsaria.Deliveries.utils;

import android.text.TextUtils;

/**
 * 判断空字符串的时候，可能存在字串“null”...
 */
public class StringUtils {
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || str.equals("null");
    }
}
