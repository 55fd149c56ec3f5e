/*
 * Only calls setUp, with an empty title, on the player from the layout, passing the URL found in
 * the "PUSH" bundle.
 */
package com.ixdafen.app;

import android.os.Bundle;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 小视频：播放 PUSH 里的 url
 */
public class MinVideoActivity extends SlidingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_video);
        // Starters must send a "PUSH" bundle; without it, data is null and the setUp line throws.
        Bundle data = getIntent().getBundleExtra("PUSH");
        JCVideoPlayerStandard player = findViewById(R.id.min_videoplayer);
        player.setUp(data.getString("url"), JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, "");
    }
}
