package com.tortemex.network.util;

/**
 * 字符串工具类
 */
public final class StringUtil {

    /**
     * 判断字符串是否为null或空串
     *
     * @param str 字符串
     * @return null或""时返回true，空白字符不算空
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
