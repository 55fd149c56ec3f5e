// Stand-in for the QQ SDK's UserInfo: answers the signed-in user's QQ profile on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Builds a fixed profile locally, with the nickname taken from the openid's last four
     * characters, where the SDK fetches the profile from QQ's server.
     */
    public void getUserInfo(final IUiListener listener) {
        String openId = token.getOpenId();
        final JSONObject profile = new JSONObject();
        try {
            profile.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
            profile.put("figureurl", "http://gank.io/img/qq-30.png");
            profile.put("figureurl_qq_2", "http://gank.io/img/qq-100.png");
            profile.put("city", "深圳");
            profile.put("province", "广东");
            profile.put("gender", "男");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(profile);
            }
        });
    }
}
