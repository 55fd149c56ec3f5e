package com.ixdafen.app.webview;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdafen.app.R;
import com.ixdafen.app.SlidingActivity;
import com.just.agentweb.AgentWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * A red packet's video above its page: the "PUSH" bundle's video and title go to the player, its
 * url to the web view.
 */
public class PlayVideoActivity extends SlidingActivity {

    protected AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        Bundle bundle = getIntent().getBundleExtra("PUSH");
        ((TextView) findViewById(R.id.web_title)).setText(bundle.getString("title"));
        findViewById(R.id.myback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        player.setUp(bundle.getString("video"), JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, bundle.getString("title"));
        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.webview_parent);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(bundle.getString("url"));
    }
}
