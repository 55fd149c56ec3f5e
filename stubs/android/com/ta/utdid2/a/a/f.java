// String helper used by the preferences mirror c_2: tells whether a string is null or empty.
package com.ta.utdid2.a.a;

public class f {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
