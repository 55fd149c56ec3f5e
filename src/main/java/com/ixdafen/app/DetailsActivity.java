/*
 * Shows one news item: takes the NewsEntity from the starting intent, puts its title in the header
 * and loads its source_url into the WebView. The back button only finishes the screen.
 */
package com.ixdafen.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdafen.app.bean.NewsEntity;

/**
 * 新闻详情：标题和 source_url 的网页
 */
public class DetailsActivity extends SlidingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // The starter must put a NewsEntity under "news"; without it, news is null and the title
        // line throws.
        NewsEntity news = (NewsEntity) getIntent().getSerializableExtra("news");
        ((TextView) findViewById(R.id.details_title)).setText(news.getTitle());
        WebView webView = findViewById(R.id.details_webview);
        webView.loadUrl(news.getSource_url());
        findViewById(R.id.details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
