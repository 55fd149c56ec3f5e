/*
 * Receives WeChat's reply to a sign-in request and turns the one-time auth code into a stored user
 * profile. onCreate and onNewIntent hand the intent to the WeChat API, which calls back onReq or
 * onResp. A successful SendAuth reply starts two chained HTTP GETs: first the access-token
 * exchange, then the userinfo call. Each of them finishes the activity on error. Any other reply,
 * and any request from WeChat, just closes the screen.
 */
package com.ixdafen.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdafen.app.AppApplication;
import com.ixdafen.app.entity.WXUserInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * WeChat's answer to the sign-in request. On success it fetches the access token and then the
 * WeChat user, keeps the user JSON under "response", the profile in "user" and openweixin=YES in
 * "isweixin", which LoginActivity and Public_Activity read when they resume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity is reused instead of recreated, setIntent keeps getIntent() pointing
		// at the newest reply.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// This is set before the type check, so every reply marks the app as returning from
		// WeChat, even a cancelled or failed one.
		AppApplication.Now = "wxreturn";
		// Only a sign-in reply with ERR_OK carries a usable code. A cancel, a denial or a reply of
		// another type ends the activity at once.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			getAccessToken(((SendAuth.Resp) resp).code);
		} else {
			finish();
		}
	}

	private void getAccessToken(String code) {
		OkHttpUtils.get().url("https://api.weixin.qq.com/sns/oauth2/access_token")
				.addParams("appid", APP_ID).addParams("secret", APP_SECRET)
				.addParams("code", code).addParams("grant_type", "authorization_code").build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						finish();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject token = JSON.parseObject(response);
						// The openid from the token reply is passed on, because the userinfo call
						// needs it together with the access token.
						getUserInfo(token.getString("access_token"), token.getString("openid"));
					}
				});
	}

	private void getUserInfo(String accessToken, String openid) {
		OkHttpUtils.get().url("https://api.weixin.qq.com/sns/userinfo")
				.addParams("access_token", accessToken).addParams("openid", openid).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						finish();
					}

					@Override
					public void onResponse(String response, int id) {
						// The raw JSON is kept in the app-wide shared store before its fields are
						// split into the "user" preferences.
						AppApplication.getShared().putString("response", response);
						WXUserInfo user = JSON.parseObject(response, WXUserInfo.class);
						getSharedPreferences("user", MODE_PRIVATE).edit()
								.putString("openid", user.getOpenid())
								.putString("headUrl", user.getHeadimgurl())
								.putString("nickname", user.getNickname())
								.putString("city", user.getCity())
								.putString("unionid", user.getUnionid())
								.commit();
						// This is committed after the profile, so a reader that sees
						// openweixin=YES finds the profile fields already written.
						getSharedPreferences("isweixin", MODE_PRIVATE).edit()
								.putString("openweixin", "YES").commit();
						finish();
					}
				});
	}
}
