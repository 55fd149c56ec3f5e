/*
 * Two no-argument callbacks, one for an open click and one for a close click.
 */
package com.ixdafen.app.Red;

public interface OnRedPacketDialogClickListener {
    /**
     * 打开红包
     */
    public void onOpenClick();

    /**
     * 关闭红包
     */
    public void onCloseClick();
}
