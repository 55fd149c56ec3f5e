/*
 * Takes an already inflated view, so callers can find and bind its children themselves.
 */
package com.ixdafen.app.Red;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 显示给定布局的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View layout, int themeResId) {
        super(context, themeResId);
        setContentView(layout);
    }
}
