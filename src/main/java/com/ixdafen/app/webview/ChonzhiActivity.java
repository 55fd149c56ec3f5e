package com.ixdafen.app.webview;

/**
 * 钱包/任务 pages: the same screen as WebviewActivity.
 */
public class ChonzhiActivity extends WebviewActivity {
}
