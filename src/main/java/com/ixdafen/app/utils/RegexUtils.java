/*
 * Pattern.matches must match the whole string, so longer or prefixed numbers fail, and null
 * throws.
 */
package com.ixdafen.app.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 手机号: 11 digits starting with 1.
     */
    public static boolean checkMobile(String mobile) {
        return Pattern.matches("1\\d{10}", mobile);
    }
}
