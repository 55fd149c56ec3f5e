/*
 * Two no-argument callbacks, one for opening a scan and one for cancelling it.
 */
package com.ixdafen.app.interfaces;

public interface OnSm {

    /**
     * 打开扫描的事件click
     */
    public void OpenClick();

    /**
     * 取消扫描的事件
     */
    public void CloseClick();
}
