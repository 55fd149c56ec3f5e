/*
 * Exposes methods to a WebView's JavaScript and forwards each call, with its string argument if
 * any, to the calljs callback in mCall. Every bridge method checks mCall for null first, so a call
 * made without a callback is dropped silently. callAndroid also logs the message and whether a
 * callback was present.
 */
package com.ixdafen.app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

import java.lang.ref.WeakReference;

/**
 * Android 与js 交互的代码。
 */

public class AndroidInterface {
    private static final String TAG = AndroidInterface.class.getSimpleName();
    /**
     * The AgentWeb and Activity are held weakly so this bridge does not keep them alive; neither
     * reference is read anywhere in this class.
     */
    private WeakReference<AgentWeb> mReference = null;

    private WeakReference<Activity> mActivityWeakReference =null;
    private AgentWeb mAgentWeb;
    private Context mContext;
    private calljs mCall;

    public AndroidInterface(AgentWeb agent, Activity activity){
        this.mReference =new WeakReference<AgentWeb>(agent);
        this.mActivityWeakReference =new WeakReference<Activity>(activity);
    }


    /**
     * context must be an Activity, because the constructor casts it and any other Context throws
     * ClassCastException. mCall stays null here, so every bridge method does nothing.
     */
    public AndroidInterface(AgentWeb agentWeb, Context context) {
        this.mAgentWeb = agentWeb;
        this.mContext = context;
        this.mReference =new WeakReference<AgentWeb>(agentWeb);
        this.mActivityWeakReference =new WeakReference<Activity>((Activity)mContext);
    }

    /**
     * callback 方式调用
     */
    public AndroidInterface(AgentWeb agentWeb, Context context, calljs call) {
        // Only this constructor sets mCall, so only instances built here reach a callback; the
        // weak references stay null.
        this.mAgentWeb = agentWeb;
        this.mContext = context;
        this.mCall=call;

    }

    @JavascriptInterface
    public void openvideo(String code){
       if(mCall !=null)mCall.openvideo(code);
    }
    @JavascriptInterface
    public void openActivity(Intent intent){
        if(mCall !=null)mCall.openActivity(intent);
    }
    @JavascriptInterface
    public void  back(){
        if(mCall !=null)mCall.back();
    }
    @JavascriptInterface
    public void  close(){
        if(mCall !=null)mCall.close();
    }
    @JavascriptInterface
    public void  Openshare(String  shareinfo){
        if(mCall !=null)mCall.Openshare(shareinfo);
    }
    @JavascriptInterface
    public void callAndroid(String msg){
        Log.e(TAG,msg);
        if(mCall !=null){
            Log.e(TAG,"mCall不为空");
            mCall.callAndroid(msg);
        }else{
            Log.e(TAG,"mCall为空");
        }
    }
    /**
     * 调用微信支付
     */
    @JavascriptInterface
    public void WxPay(String msg){
        if(mCall !=null)mCall.WxPay(msg);
    }
    /**
     * 调用支付宝支付
     */
    @JavascriptInterface
    public void AliPay(String msg){
        if(mCall !=null)mCall.AliPay(msg);
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    public void getversion(){
        if(mCall !=null)mCall.getversion();
    }

    /**
     * 检测更新
     */
    @JavascriptInterface
    public void updateapp(){
        if(mCall !=null)mCall.updateapp();
    }

    /**
     * 获取地理位置
     */
    @JavascriptInterface
    public void locations(){
        if(mCall !=null)mCall.locations();
    }

    /**
     * 退出应用程序
     */
    @JavascriptInterface
    public void exitapp(){
        if(mCall !=null)mCall.exitapp();
    }

    @JavascriptInterface
    public void downloadfile(){
        if(mCall !=null)mCall.downloadfile();
    }

    @JavascriptInterface
    public void setisback(String msg){
        if(mCall !=null)mCall.setisback(msg);
    }

}
