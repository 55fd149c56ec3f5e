/*
 * Builds a focusable popup from popup_fit once, in the constructor, and shows it under an anchor
 * on demand. On commit, it walks the reasons container, joins the text of the checked boxes and
 * hands the result to the listener set through setOnClickListener.
 */
package com.ixdafen.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixdafen.app.R;

/**
 * “不感兴趣”弹窗：勾选理由，提交时把勾选的理由交给监听并关闭
 */
public class FitPopupUtil {
    private PopupWindow popupWindow;
    private OnCommitClickListener listener;

    public interface OnCommitClickListener {
        void onClick(String content);
    }

    public FitPopupUtil(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_fit, null);
        final LinearLayout reasons = view.findViewById(R.id.fit_reasons);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.fit_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder content = new StringBuilder();
                for (int i = 0; i < reasons.getChildCount(); i++) {
                    // Every child of fit_reasons is cast to CheckBox, so any other kind of view
                    // there throws ClassCastException.
                    CheckBox box = (CheckBox) reasons.getChildAt(i);
                    if (box.isChecked()) {
                        // A comma goes only before the second and later reasons: checked A and C
                        // give "A,C", and none checked gives an empty string.
                        content.append(content.length() > 0 ? "," : "").append(box.getText());
                    }
                }
                listener.onClick(content.toString());
                popupWindow.dismiss();
            }
        });
    }

    public void setOnClickListener(OnCommitClickListener listener) {
        this.listener = listener;
    }

    public void showPopup(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
