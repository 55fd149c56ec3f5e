/*
 * Holds a Delete callback and forwards win(msg) to it; when no callback was given, win does
 * nothing.
 */
package com.ixdafen.app.webview;

import android.app.Activity;
import android.content.Context;

import com.ixdafen.app.Delete;
import com.just.agentweb.AgentWeb;

import java.lang.ref.WeakReference;

public class Dele {
    private static final String TAG = AndroidInterface.class.getSimpleName();
    private WeakReference<AgentWeb> mReference = null;

    private WeakReference<Activity> mActivityWeakReference =null;
    private AgentWeb mAgentWeb;
    private Context mContext;
    private Delete mCall;

    public Dele(Context context) {
        this.mContext = context;
        win("open");
    }

    /**
     * callback 方式调用
     */
    public Dele(Context context, Delete call) {
        this.mContext = context;
        // mCall is set only by this constructor, so win reaches a callback only for instances
        // built this way.
        this.mCall=call;
    }

    public void win(String msg)
    {
        if(mCall !=null)mCall.win(msg);
    }
}
