/*
 * Callback interface with a single no-argument method, closeviews.
 */
package com.ixdafen.app.webview;

public interface close_view {
    void closeviews();
}
