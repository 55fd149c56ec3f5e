/*
 * Runs a login screen with three routes: phone number and password, QQ through the Tencent SDK, or
 * WeChat authorization. A successful route writes the user's profile into the "user" shared
 * preferences, sets a result code for the caller and finishes. WeChat login is split in two. The
 * button sends an authorization request, and onResume later finds a "YES" flag in the "isweixin"
 * preferences, reads the stored WeChat "response" JSON and posts it to the server's openid check.
 * QQ login flows from onActivityResult into BaseUiListener, which stores the token and openid and
 * then calls updateUserInfo to fetch the profile. One loading dialog is shown when a route starts,
 * and the result handlers dismiss it.
 */
package com.ixdafen.app.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdafen.app.AppApplication;
import com.ixdafen.app.Fragment.MeFragment;
import com.ixdafen.app.R;
import com.ixdafen.app.SlidingActivity;
import com.ixdafen.app.db.Sqlite;
import com.ixdafen.app.entity.QQUser;
import com.ixdafen.app.entity.Serveren;
import com.ixdafen.app.entity.WXUserInfo;
import com.ixdafen.app.entity.baenuser;
import com.ixdafen.app.pop.LoadingDialog;
import com.ixdafen.app.utils.RegexUtils;
import com.ixdafen.app.wxapi.Eventsm;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vise.log.ViseLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SlidingActivity {

	/**
	 * Result code set after a password or QQ login succeeds, meaning the profile is now in the
	 * "user" preferences.
	 */
	public static final int CHANNEL = 204;
	/**
	 * Result code for a WeChat login the server accepts; the raw WeChat response goes back under
	 * "data".
	 */
	public static final int CHANNELREQUEST = 200;
	/**
	 * Result code for leaving by the back arrow without logging in.
	 */
	public static final int CHANNELBACK = 406;

	private ImageView iv_back,weixin;
	private Button btn_login, bt_login_register;
	private TextView pwd;
	private EditText username, password;
	private TextView regist;  //注册
	private IWXAPI api;

	/**
	 * The listener passed to the QQ login call; onActivityResult builds a new BaseUiListener
	 * instead of reusing this one.
	 */
	public Eventsm ev;private BaseUiListener	listener = new BaseUiListener();
	private UserInfo	userInfo;

	/**
	 * QQ openid set by initOpenidAndToken; updateUserInfo stores it from here rather than from the
	 * profile response.
	 */
	private String	QQ_uid;

	private Tencent	mTencent;

	public Sqlite sql;

	public LoadingDialog loading;

	protected InputMethodManager mInputMethodManager;

	private ImageView qqstart;

	/**
	 * Uses startActivity, so the result codes this screen sets reach a caller only if it launches
	 * the screen with startActivityForResult.
	 */
	public static void actionStart(Activity context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_activity_login);
		qqstart =  findViewById(R.id.qqclick);
		username = findViewById(R.id.et_usertel);
		username.setFocusable(true);

		password = findViewById(R.id.et_password);

		btn_login = findViewById(R.id.btn_login);
		iv_back = findViewById(R.id.iv_back);
		weixin = findViewById(R.id.weixin);

		pwd=findViewById(R.id.pwd);
		// Opens PwdActivity and finishes this screen, so going back from there does not return to
		// the login form.
		pwd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent regise = new Intent(LoginActivity.this, PwdActivity.class);
				startActivity(regise);
				LoginActivity.this.finish();
			}
		});

        // Wipes any stored profile on entry; each login route below then writes the "user"
        // preferences afresh.
        clearuser();
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Clearing again before WeChat auth also deletes isweixin.xml, so onResume cannot
                // act on an earlier authorization flag.
                clearuser();
				// loading is created at the end of onCreate, which has returned before any click
				// can run this.
				loading.show();
				api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID",
						true);
				api.registerApp("YOUR_WECHAT_APP_ID");
				SendAuth.Req req = new SendAuth.Req();
				// snsapi_userinfo asks for profile access; onResume later reads that profile as a
				// WXUserInfo from AppApplication's shared "response" string.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_微信登录";
				api.sendReq(req);
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This intent is never started; setResult only uses it to carry CHANNELBACK to the
				// caller.
				Intent intent = new Intent(getApplicationContext(),
						MeFragment.class);
				setResult(CHANNELBACK, intent);
				LoginActivity.this.finish();
			}
		});
		// Created once per screen; the QQ click handler, initOpenidAndToken and updateUserInfo all
		// use this instance.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		qqstart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading.show();
				// Logging out before the session check keeps an earlier QQ session from skipping
				// the login. If the session were still valid, no request would be made and the
				// dialog shown above would stay open.
				mTencent.logout(LoginActivity.this);
				ViseLog.d("开始QQ登录..");
				/**通过这句代码，SDK实现了QQ的登录，这个方法有三个参数，
				 第一个参数是context上下文，第二个参数SCOPO 是一个String类型的字符串，表示一些权限
				 官方文档中的说明：应用需要获得哪些API的权限，由“，”分隔。例如：SCOPE = “get_user_info,add_t”；所有权限用“all”
				 第三个参数，是一个事件监听器，IUiListener接口的实例，这里用的是该接口的实现类 */
				if (!mTencent.isSessionValid()) {
					// "all" requests every permission; the outcome returns through
					// onActivityResult to a BaseUiListener.
					mTencent.login(LoginActivity.this,"all", listener);
				}
			}
		});

		regist = findViewById(R.id.regist);
		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent regise = new Intent(LoginActivity.this, RegistActivity.class);
				startActivity(regise);
				LoginActivity.this.finish();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so a password with leading or trailing spaces is sent
				// without them.
				String tempUsername = username.getText().toString().trim();
				String tempPwd = password.getText().toString().trim();
				// 对用户名和密码进行简单的校验
				if (checkInput(tempUsername, tempPwd)) {
					login(tempUsername, tempPwd);
				}
			}
		});

		// Built last in onCreate; the click handlers that call show() run only after onCreate
		// returns.
		loading = new LoadingDialog(this, "正在登录...", R.mipmap.rp_load_dark_1);
	}



	/**
	 * Empties the "user" preferences when a nickname is stored. It then deletes user.xml and
	 * isweixin.xml directly from the app's shared_prefs folder; the deletion runs whether or not a
	 * nickname was found.
	 */
	public void clearuser() {
		final SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String userdata = sp.getString("nickname", "");
		if(userdata!="") {
			editor.remove("nickname");
			editor.remove("uuid");
			// clear() drops every key in "user", not just the two removed above, and commit writes
			// synchronously.
			editor.clear().commit();
		}
		File dir_fxcache = new File("/data/data/" + getPackageName() + "/shared_prefs", "user" + ".xml");
		if(dir_fxcache.exists())  dir_fxcache.delete();

		File dir_weixin = new File("/data/data/" + getPackageName() + "/shared_prefs", "isweixin" + ".xml");
		if(dir_weixin.exists())  dir_weixin.delete();

	}

	/**
	 * Finishes a WeChat login. A "YES" under "openweixin" marks that authorization returned, and
	 * the flag is removed first so a later resume does not post again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final SharedPreferences weixin = getSharedPreferences("isweixin", Context.MODE_PRIVATE);
		String isweixin = weixin.getString("openweixin", "");
		if("YES".equals(isweixin)) {

			final SharedPreferences w = getSharedPreferences("isweixin", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = w.edit();
			String yes = w.getString("openweixin", "");
			if(yes!=""){
				edit.remove("openweixin");
				edit.clear();
				edit.commit();
			}
			// The old dialog is dismissed and replaced by a new one before being shown.
			loading.dismiss();
			loading = new LoadingDialog(LoginActivity.this, "正在登录...", R.mipmap.rp_load_dark_1);
			loading.show();
			 //获取用户信息
			WXUserInfo wxResponse = JSON.parseObject(
					AppApplication.getShared().getString("response", ""),
					WXUserInfo.class);
			 // Every field sent below comes from the WeChat profile; sex is an int and is posted
			 // as text, for example 1 becomes "1".
			 String headUrl = wxResponse.getHeadimgurl();
			 final String openid = wxResponse.getOpenid();
			final String nickname = wxResponse.getNickname();
			final String city = wxResponse.getCity();
			final String  unionid = wxResponse.getUnionid();
			final int  sex = wxResponse.getSex();

					// The server's code picks the branch: 200 is a known account, 204 asks the
					// user to bind a phone through BindActivity, and any other code is treated as
					// a failure.
					OkHttpUtils.post().url("https://api.example/web/index.php/api/Api/check_user_openid")
							.addParams("openid", openid).addParams("headUrl", headUrl)
							.addParams("nickname", nickname).addParams("city", city)
							.addParams("unionid", unionid).addParams("sex", String.valueOf(sex)).build()
							.execute(new StringCallback() {
								@Override
								public void onError(okhttp3.Call call, Exception e, int id) {
									ViseLog.d("获取错误..");
									// Timeouts get their own toast; all other errors share one
									// message.
									if (e instanceof SocketTimeoutException) {
										//连接超时,请重试
										loading.dismiss();
										Toast.makeText(LoginActivity.this,"登录超时,请重试",Toast.LENGTH_SHORT).show();
									} else {
										loading.dismiss();
										Toast.makeText(LoginActivity.this,"登录失败,请稍后重试",Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onResponse(String response, int id) {
									ViseLog.d("userInfo:"+response);
									Serveren enty = JSON.parseObject(response, Serveren.class);
									if (enty.getCode() == 200) {

										// Clears "user" before writing the new profile, so keys
										// from another account, such as "age" from a password
										// login, do not survive.
										final SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sp.edit();
										String userdata = sp.getString("nickname", "");
										if (userdata != "") {
											editor.remove("nickname");
											editor.clear();
											editor.commit();
										}
										Gson gson = new Gson();
										// The same body is parsed twice: Serveren supplies the
										// code, and baenuser supplies the data holding uuid and
										// user_qr.
										baenuser json = gson.fromJson(response, baenuser.class);

										final SharedPreferences sspreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
										SharedPreferences.Editor sseditor = sspreferences.edit();

										sseditor.putString("uuid", String.valueOf(json.getData().getUuid()));
										sseditor.putString("openid", openid);
										sseditor.putString("headUrl", headUrl);
										sseditor.putString("nickname", nickname);
										sseditor.putString("city", city);
										sseditor.putString("unionid", unionid);
										sseditor.putString("qr", json.getData().getUser_qr());
										sseditor.putString("sex", String.valueOf(sex));
										sseditor.commit();

										Intent intent = new Intent(getApplicationContext(), MeFragment.class);
										// Returns the raw WeChat JSON to the caller under "data".
										intent.putExtra("data", AppApplication.getShared().getString("response", ""));
										setResult(CHANNELREQUEST, intent);
										loading.dismiss();
										LoginActivity.this.finish();
									} else if(enty.getCode() == 204){
										loading.dismiss();
										Toast.makeText(LoginActivity.this,"请绑定您的手机",Toast.LENGTH_SHORT).show();
										// BindActivity receives a Bundle under "STATE" whose
										// "type" is "weixin", then this screen finishes.
										Intent intent = new Intent(getApplicationContext(),BindActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("type", "weixin");
										intent.putExtra("STATE", bundle);
										startActivity(intent);
										LoginActivity.this.finish();
									}else {
										loading.dismiss();
										Toast.makeText(LoginActivity.this,"登录失败,请稍后重试404",Toast.LENGTH_SHORT).show();
									}
								}
							});

		} else if(AppApplication.Now=="wxreturn"){
			// Reached without the flag when AppApplication.Now marks a WeChat return; only the
			// dialog is closed, and the try catches anything dismiss throws.
			if(loading!=null) {
				try {
					loading.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Hands every activity result to the Tencent SDK. The new BaseUiListener shares loading and
	 * mTencent with the field's instance.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** QQ登录的结果通过onActivityResult返回，交给监听器处理 */
		Tencent.onActivityResultData(requestCode,resultCode,data,new BaseUiListener());

	}

	/**
	 * Sends the same WeChat auth request as the weixin button, but neither clears the user nor
	 * shows the dialog.
	 */
	public void start_weixin() {
		api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID",
				true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_微信登录";
		api.sendReq(req);
	}


	public void startqq(){

	}

	/**
	 * Posts phone and password to the login check. When a nickname is stored, it first empties
	 * "user" and deletes config.xml. On success it writes the profile into "user" and returns
	 * CHANNEL.
	 */
	public void login(String user, String pwd) {
         final SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String userdata = sp.getString("nickname", "");
        if(userdata!="") {
            editor.remove("nickname");
            editor.clear();
            editor.commit();
            File dir_fxcache = new File("/data/data/" + getPackageName() + "/shared_prefs", "config" + ".xml");
            if(dir_fxcache.exists())  dir_fxcache.delete();
        }
		loading.show();
		OkHttpUtils.post().url("https://api.example/web/index.php/api/Api/login_check_new")
				.addParams("user", user).addParams("pwd", pwd).build()
				.execute(new StringCallback() {
					@Override
					public void onError(okhttp3.Call call, Exception e, int id) {
						if (e instanceof SocketTimeoutException) {
							//连接超时,请重试
							loading.dismiss();
							Toast.makeText(LoginActivity.this,"超时,请重试",Toast.LENGTH_SHORT).show();
						} else {
							loading.dismiss();
							Toast.makeText(LoginActivity.this,"登录失败,请稍后重试",Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onResponse(String response, int id) {
						Serveren  check = JSON.parseObject(response,Serveren.class);
						// Codes are checked at two levels from the same body: first the Serveren
						// code, then the baenuser code. A 403 at either level shows the
						// wrong-credentials toast.
						if(check.getCode() == 200) {
							Gson gson = new Gson();
							baenuser json = gson.fromJson(response, baenuser.class);
							if(json.getCode() == 200){

								// uuid and age are ints stored as strings, for example uuid 57
								// becomes "57".
								int uuid = json.getData().getUuid();
								String headUrl = json.getData().getHeadUrl();
								String openid =  json.getData().getOpenid();
								String nickname = json.getData().getNickname();

								String city =  json.getData().getCity();
								String unionid = json.getData().getUnionid();
								int age = json.getData().getAge();

								final SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();

								editor.putString("uuid", String.valueOf(uuid));
								editor.putString("openid", openid);
								editor.putString("headUrl", headUrl);
								editor.putString("nickname", nickname);
								editor.putString("city", city);
								editor.putString("qr", json.getData().getUser_qr());
								editor.putString("unionid", unionid);
								editor.putString("age", String.valueOf(age));

								editor.commit();

								// Only the result code and the "data" extra matter here; the
								// intent is not started.
								Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
								intent.putExtra("data", "user");
								setResult(CHANNEL, intent);
								loading.dismiss();

								LoginActivity.this.finish();
							}else if(json.getCode() == 403) {
									loading.dismiss();
									Toast.makeText(LoginActivity.this,"用户名或密码错误403",Toast.LENGTH_SHORT).show();
									} else {
										loading.dismiss();
										Toast.makeText(LoginActivity.this,"登录失败,请稍后重试404",Toast.LENGTH_SHORT).show();
									}

						}else if(check.getCode() == 403){
							loading.dismiss();
							Toast.makeText(LoginActivity.this,"用户名或密码错误403",Toast.LENGTH_SHORT).show();
						}else{
							loading.dismiss();
							Toast.makeText(LoginActivity.this,"用户名或密码错误404",Toast.LENGTH_SHORT).show();
						}
					}
				});

	}


	/**
	 * 对登录的用户名和密码进行简单的校验
	 */
	public boolean checkInput(String account, String password) {
		// The checks run in order: empty account, then RegexUtils.checkMobile, then empty
		// password. The first failure shows its toast and returns false, so at most one message
		// appears.
		if (account == null || account.trim().equals("")) {
			Toast.makeText(this, R.string.tip_account_empty, Toast.LENGTH_LONG)
					.show();
			return false;
		} else if (!RegexUtils.checkMobile(account)) {
			Toast.makeText(this, R.string.tip_account_regex_not_right,
					Toast.LENGTH_LONG).show();
			return false;
		} else if (password == null || password.trim().equals("")) {
			Toast.makeText(this, R.string.tip_password_can_not_be_empty,
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Handles the QQ login outcome. onComplete parses the SDK's object as JSON, stores the token
	 * and openid, then fetches the profile; a JSONException shows an error toast. onError and
	 * onCancel close the dialog.
	 */
	class BaseUiListener implements IUiListener
	{
		@Override
		public void onComplete(Object o) {
			ViseLog.d("授权");
			JSONObject jsonObject = null;
			try{
				jsonObject = new JSONObject(o.toString());
				initOpenidAndToken(jsonObject);
				updateUserInfo();

			} catch (JSONException e){
				e.printStackTrace();
				Toast.makeText(LoginActivity.this, "QQ登录错误", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(UiError e) {
			loading.dismiss();
			Toast.makeText(LoginActivity.this, "QQ登录错误", Toast.LENGTH_SHORT).show();
			ViseLog.d("onError:" + "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);

		}

		@Override
		public void onCancel() {
			loading.dismiss();
			Toast.makeText(LoginActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
			ViseLog.d("onCancel");

		}
	}

	/**
	 * Reads access_token, expires_in and openid, and applies them to mTencent only when all three
	 * are non-empty. getString throws on a missing key; the catch closes the dialog.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try{
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)){
				mTencent.setAccessToken(token,expires);
				mTencent.setOpenId(openId);
				// If any value is empty, QQ_uid keeps its earlier value and the session is not
				// set.
				QQ_uid=openId;
			}
		} catch(Exception e) {
			loading.dismiss();
		}
	}


	/**
	 * Does nothing unless mTencent holds a valid session, which requires initOpenidAndToken to
	 * have set the token.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					loading.dismiss();
				}
				@Override
				public void onComplete(final Object response) {
					// The QQ profile gives figureurl, nickname and city. openid comes from QQ_uid,
					// unionid is a fixed text, and no uuid is written.
					QQUser qq = JSON.parseObject(response.toString(), QQUser.class);

					String headUrl = qq.getFigureurl();
					String openid = QQ_uid;
					String nickname = qq.getNickname();
					String city = qq.getCity();
					final SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();

					editor.putString("openid", QQ_uid);
					editor.putString("headUrl", headUrl);
					editor.putString("nickname", nickname);
					editor.putString("city", city);
					editor.putString("unionid", "暂无");
					editor.commit();
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					intent.putExtra("data", "user");
					setResult(CHANNEL, intent);

					loading.dismiss();
					Toast.makeText(LoginActivity.this,"登录成功",	Toast.LENGTH_SHORT).show();
					Toast.makeText(LoginActivity.this,"登录成功",	Toast.LENGTH_SHORT).show();
					LoginActivity.this.finish();
				}
				@Override
				public void onCancel() {
					loading.dismiss();
					Toast.makeText(LoginActivity.this,"登录取消",Toast.LENGTH_SHORT).show();
					ViseLog.d("登录取消..");
				}
			};
			// Built from the token set in initOpenidAndToken; getUserInfo reports back to the
			// listener above.
			userInfo = new UserInfo(this,mTencent.getQQToken());
			userInfo.getUserInfo(listener);
		}
	}
	

}
