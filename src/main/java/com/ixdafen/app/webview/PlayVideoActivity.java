package com.ixdafen.app.webview;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdafen.app.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * A red packet's page with its video above it: the "PUSH" bundle's video and title go to the
 * player, its title and url to the page.
 */
public class PlayVideoActivity extends WebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("PUSH");
        JCVideoPlayerStandard player = new JCVideoPlayerStandard(this);
        player.setId(R.id.videoplayer);
        ViewGroup page = (ViewGroup) findViewById(R.id.webview_parent).getParent();
        page.addView(player, 1, new LinearLayout.LayoutParams(-1,
                (int) (200 * getResources().getDisplayMetrics().density)));
        player.setUp(bundle.getString("video"), JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, bundle.getString("title"));
    }
}
