/*
 * Gives the current Unix time as whole seconds, truncated, in decimal text.
 */
package com.ixdafen.app.Fragment;

/**
 * 时间工具
 */
public class DateTools {

    /**
     * 当前时间，以秒计的字符串
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
