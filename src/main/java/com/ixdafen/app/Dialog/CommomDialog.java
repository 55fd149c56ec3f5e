/*
 * Builds a confirm-or-cancel dialog from dialog_commom. The content text is fixed at construction,
 * and the title can be set later through the chainable setTitle. Both buttons report to one
 * OnCloseListener, with a flag that tells which was pressed.
 */
package com.ixdafen.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixdafen.app.R;

/**
 * A question with a title, a cancel and a confirm button. Cancel closes the dialog; confirm leaves
 * closing to the listener.
 */
public class CommomDialog extends Dialog {

    /**
     * confirm is true for the submit button and false for cancel.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final TextView titleTxt;

    public CommomDialog(Context context, int themeResId, String content, final OnCloseListener listener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_commom);
        titleTxt = findViewById(R.id.dialog_title);
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommomDialog.this, false);
                dismiss();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing dismisses the dialog on this path, so the listener must close the dialog
                // it receives once it is done.
                listener.onClick(CommomDialog.this, true);
            }
        });
    }

    public CommomDialog setTitle(String title) {
        titleTxt.setText(title);
        return this;
    }
}
