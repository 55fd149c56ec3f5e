// Replacement for com.vise.log: writes a debug line to Android's log.
package com.vise.log;

import android.util.Log;

public class ViseLog {

    public static void d(Object msg) {
        Log.d("ViseLog", String.valueOf(msg));
    }
}
