package com.ixdafen.app.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * A response handler that stays referenced until its answer has been handled. android-async-http
 * 1.4.4 reaches a handler from the main looper only through a WeakReference, so a handler that
 * nothing else keeps could be collected before its answer arrived.
 */
public class KeptResponseHandler extends AsyncHttpResponseHandler {
    private static final Set<AsyncHttpResponseHandler> PENDING = new HashSet<>();

    public KeptResponseHandler() {
        PENDING.add(this);
    }

    @Override
    public void onFinish() {
        PENDING.remove(this);
    }
}
