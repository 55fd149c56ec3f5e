// Replacement for AgentWeb: puts an Android WebView into the given parent and hands settings, JS objects and JS calls on to it.
package com.just.agentweb;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The builder steps and the holders (settings, JS interface, web creator, JS access) are all
 * this one object: each returns it, and it does the work on its WebView.
 */
public class AgentWeb {

    private final Activity activity;
    private ViewGroup parent;
    private ViewGroup.LayoutParams params;
    private WebView webView;

    private AgentWeb(Activity activity) {
        this.activity = activity;
    }

    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
        this.parent = parent;
        this.params = params;
        return this;
    }

    /** No progress bar is drawn. */
    public AgentWeb useDefaultIndicator() {
        return this;
    }

    public AgentWeb createAgentWeb() {
        webView = new WebView(activity);
        // keep links inside this WebView
        webView.setWebViewClient(new WebViewClient());
        parent.addView(webView, params);
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
        return this;
    }

    public AgentWeb getAgentWebSettings() {
        return this;
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public AgentWeb addJavaObject(String name, Object obj) {
        webView.addJavascriptInterface(obj, name);
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    /** Calls the page's function {@code method('p1','p2',...)} on the main thread. */
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            js.append(i > 0 ? ",'" : "'").append(params[i]).append('\'');
        }
        final String script = js.append(')').toString();
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(script, null);
                } else {
                    webView.loadUrl("javascript:" + script);
                }
            }
        });
    }
}
