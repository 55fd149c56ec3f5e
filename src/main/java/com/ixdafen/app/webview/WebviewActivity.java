/*
 * Shows a web page in an AgentWeb view. onCreate reads the title and url from the intent's "PUSH"
 * bundle, puts the title in the header and loads the url. It also exposes an object named
 * "android" to the page's scripts. The back button and the bridge's back and close callbacks all
 * finish the activity, and every other calljs callback given here is empty.
 */
package com.ixdafen.app.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdafen.app.R;
import com.ixdafen.app.SlidingActivity;
import com.just.agentweb.AgentWeb;

/**
 * Shows the "PUSH" bundle's title and loads its url; the page's "android" bridge can close the
 * screen.
 */
public class WebviewActivity extends SlidingActivity {

    protected AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The starting intent must carry a "PUSH" bundle holding "title" and "url", because the
        // bundle is used without a null check.
        Bundle bundle = getIntent().getBundleExtra("PUSH");
        ((TextView) findViewById(R.id.web_title)).setText(bundle.getString("title"));
        findViewById(R.id.myback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout mLinearLayout = findViewById(R.id.webview_parent);
        // The web view fills webview_parent, since -1 is MATCH_PARENT for both width and height.
        // go() starts loading the bundle's url.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(bundle.getString("url"));
        // Scripts are switched on after go() has started the load. The "android" bridge below can
        // only be reached from page scripts.
        mAgentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        // AndroidInterface is given the AgentWeb, this activity and the callbacks below. Here,
        // only back and close act on them.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, this, new calljs() {
            @Override
            public void back() {
                finish();
            }

            @Override
            public void close() {
                finish();
            }

            @Override
            public void getinfo() {
            }

            @Override
            public void callAndroid(String msg) {
            }

            @Override
            public void WxPay(String msg) {
            }

            @Override
            public void AliPay(String msg) {
            }

            @Override
            public void getversion() {
            }

            @Override
            public void updateapp() {
            }

            @Override
            public void locations() {
            }

            @Override
            public void exitapp() {
            }

            @Override
            public void openvideo(String msg) {
            }

            @Override
            public void Openshare(String msg) {
            }

            @Override
            public void openActivity(Intent intent) {
            }

            @Override
            public void downloadfile() {
            }

            @Override
            public void setisback(String msg) {
            }
        }));
    }
}
