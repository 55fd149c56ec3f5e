/*
 * Builds, wires and shows the share dialog. One click listener serves all six buttons: it picks
 * the target by view id, calls the matching SharedListener method with the url and the title
 * twice, then dismisses the dialog.
 */
package com.ixdafen.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixdafen.app.R;

/**
 * Holds only static helpers and no instance state.
 */
public class DialogUtils {

    /**
     * Each target gets (address, title, description); the title serves as the description.
     */
    public interface SharedListener {
        void sharedToWXFriend(String content, String name, String com);

        void sharedToWXFriendCircle(String content, String name, String com);

        void sharedToWXCollect(String content, String name, String com);

        void sharedToQQFriend(String content, String name, String com);

        void sharedToQQZone(String content, String name, String com);

        void sharedToSina(String content, String name, String com);
    }

    /**
     * 分享框: one button per target; a press hands the page on to the listener and closes the box.
     */
    public static void showSharedDialog(Activity activity, final String url, final String title,
                                        String img, final SharedListener listener) {
        // A new dialog is made on each call, so two calls show two separate dialogs.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.dialog_share);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.share_wx_friend) {
                    listener.sharedToWXFriend(url, title, title);
                } else if (id == R.id.share_wx_circle) {
                    listener.sharedToWXFriendCircle(url, title, title);
                } else if (id == R.id.share_wx_collect) {
                    listener.sharedToWXCollect(url, title, title);
                } else if (id == R.id.share_qq_friend) {
                    listener.sharedToQQFriend(url, title, title);
                } else if (id == R.id.share_qq_zone) {
                    listener.sharedToQQZone(url, title, title);
                } else {
                    listener.sharedToSina(url, title, title);
                }
                // Dismiss runs after the listener returns, whichever target was pressed.
                dialog.dismiss();
            }
        };
        // Every id here must exist in dialog_share, or findViewById returns null and
        // setOnClickListener throws.
        int[] ids = {R.id.share_wx_friend, R.id.share_wx_circle, R.id.share_wx_collect,
                R.id.share_qq_friend, R.id.share_qq_zone, R.id.share_sina};
        for (int id : ids) {
            dialog.findViewById(id).setOnClickListener(click);
        }
        // show comes last, after all buttons are wired.
        dialog.show();
    }
}
