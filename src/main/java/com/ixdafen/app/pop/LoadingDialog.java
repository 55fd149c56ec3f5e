package com.ixdafen.app.pop;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdafen.app.R;

/**
 * A small dialog with a picture and a line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String text, int imageRes) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_loading);
        ((ImageView) findViewById(R.id.loading_image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.loading_text)).setText(text);
    }
}
