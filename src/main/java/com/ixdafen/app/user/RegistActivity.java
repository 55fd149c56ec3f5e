/*
 * Registers a new account from a phone number, a password and an optional invite code, then stores
 * the returned profile and hands it back to the caller. onCreate clears any stored "user" session
 * and binds the form. Last of all, it offers an invite code saved under "code"/"basecode" by
 * asking whether to fill it into the code field. On a 200 reply, regist writes the profile fields
 * into the "user" preferences, keeps the raw reply in AppApplication's shared store, and finishes
 * with result CHANNELREQUESTOK and the reply in the "data" extra. The back arrow and the regist
 * text both just finish the screen, and the password_wj link opens PwdActivity.
 */
package com.ixdafen.app.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdafen.app.AppApplication;
import com.ixdafen.app.Dialog.CommomDialog;
import com.ixdafen.app.R;
import com.ixdafen.app.SlidingActivity;
import com.ixdafen.app.entity.Serveren;
import com.ixdafen.app.entity.baenuser;
import com.ixdafen.app.pop.LoadingDialog;
import com.ixdafen.app.utils.RegexUtils;
import com.google.gson.Gson;
import com.vise.log.ViseLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.SocketTimeoutException;

import okhttp3.Call;

public class RegistActivity extends SlidingActivity {
	public EditText et_usertel;
	public EditText et_password;
	public EditText code;
	public ImageView iv_back;
public TextView regist,password_wj;
    public Button btn_register;
	public static final int CHANNELREQUEST = 400;
	/**注册成功标识*/
	public static final int CHANNELREQUESTOK = 404;
	public LoadingDialog loading;
	public static final String MIMETYPE_TEXT_PLAIN = "text/plain";
	public static final String MIMETYPE_TEXT_HTML = "text/html";
	public static final String MIMETYPE_TEXT_INTENT = "text/vnd.android.intent";
	public static final String MIMETYPE_TEXT_URILIST = "text/uri-list";
	public String code_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_activity_register);
		clearuser();
		regist=findViewById(R.id.regist);
		et_usertel = findViewById(R.id.et_usertel);
		et_password = findViewById(R.id.et_password);
		code=findViewById(R.id.code);
		btn_register = findViewById(R.id.btn_register);
		iv_back = findViewById(R.id.iv_back);
		password_wj=findViewById(R.id.password_wj);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Leaving this screen is the only action here, the same as the back arrow.
		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loading=new LoadingDialog(this,"正在注册...",R.mipmap.rp_load_dark_1);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempUsername = et_usertel.getText().toString().trim();
				String tempPwd = et_password.getText().toString().trim();
				if(checkInput(tempUsername,tempPwd)){
					regist(tempUsername,tempPwd);
				}
			}
		});
			password_wj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent wj=new Intent(RegistActivity.this,PwdActivity.class);
					startActivity(wj);
				}
			});
		// Called after every view is bound, because confirming the dialog writes into the code
		// field. It reads preferences, not the clipboard.
		getTextFromClip(this);
		}
	/**
	 * Clears every "user" key when a nickname is stored, then deletes user.xml regardless, so
	 * registration always starts without a stored session.
	 */
	public void clearuser() {
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if (preferences.getString("nickname", "") != "") {
			editor.remove("nickname");
			editor.remove("uuid");
			editor.clear().commit();
		}
		File file = new File("/data/data/" + getPackageName() + "/shared_prefs", "user.xml");
		if (file.exists()) {
			file.delete();
		}
	}
	/**
	 * Same order of checks as the reset screen, but without an invite code check: the code is
	 * optional and is sent even when empty.
	 */
	public boolean checkInput(String account,String password){
		boolean pass = false;
		if(account == null || account.trim().equals("")){
			Toast.makeText(this, R.string.tip_account_empty, Toast.LENGTH_LONG).show();
		}else if(!RegexUtils.checkMobile(account)){
			Toast.makeText(this, R.string.tip_account_regex_not_right, Toast.LENGTH_LONG).show();
		}else if(password == null || password.trim().equals("")){
			Toast.makeText(this, R.string.tip_password_can_not_be_empty, Toast.LENGTH_LONG).show();
		}else {
			pass = true;
		}
		return pass;
	}
	public void getTextFromClip(Context context) {
		SharedPreferences sp=getSharedPreferences("code",MODE_PRIVATE);
		final String basecode;
		// Defaults to "" when no invite code was stored, which skips the prompt below.
		basecode=sp.getString("basecode","");
		if(basecode!=""&&!basecode.isEmpty()&&basecode!=null){
			// The stored code is removed before the dialog appears, so it is offered only once,
			// even if the user declines.
			SharedPreferences clear=getSharedPreferences("code",MODE_PRIVATE);
			SharedPreferences.Editor editclear=clear.edit();
			editclear.remove("basecode");
			editclear.clear();
			editclear.commit();
							new CommomDialog(this, R.style.dialog, "是否使用邀请码" + basecode, new CommomDialog.OnCloseListener() {
								@Override
								public void onClick(Dialog dialog, boolean confirm) {
									// Only a confirm fills the field and closes the dialog from
									// here.
									if (confirm) {
										code.setText(basecode.toString());
										dialog.dismiss();
									}
								}
							}).setTitle("邀请提示").show();
						}
	}
	public void regist(String user,String pwd){
		// Read from the field at send time rather than passed in, so a code filled in by the
		// invite dialog or typed by hand is what gets posted as "userjoincode".
		String codestring=code.getText().toString().trim();
		loading.show();
		OkHttpUtils
				.post()
				.url( "https://app-server.example/web/index.php/api/Api/regist_check_new")
				.addParams("user", user)
				.addParams("pwd",pwd)
				.addParams("userjoincode",codestring)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ViseLog.d("获取错误..");
						loading.dismiss();
						Toast.makeText(RegistActivity.this,"超时,请重试",Toast.LENGTH_SHORT).show();
						if(e instanceof SocketTimeoutException) {
							loading.dismiss();
						}
					}
					@Override
					public void onResponse(String response, int id) {
						ViseLog.d("userInfo:"+response);
						// The reply is first read as Serveren for its status: 200 means
						// registered, 304 means the number already exists, and anything else is a
						// generic failure.
						Serveren enty=JSON.parseObject(response,Serveren.class);
						if(enty.getCode()==200){
						SharedPreferences preferences=getSharedPreferences("user",MODE_PRIVATE);
						SharedPreferences.Editor editor=preferences.edit();
						// The old session is cleared before the new values are written, so no keys
						// from a previous account survive next to the new ones.
						if(preferences.getString("nickname","")!=""||preferences.getString("uuid","")!=""){
							editor.remove("nickname");
							editor.clear();
							editor.commit();
						}
						Gson gson=new Gson();
						baenuser json=new baenuser();
						// The same reply is parsed again with Gson into baenuser to reach the
						// profile data. The user_qr value is saved under the key "qr", and uuid
						// and age are stored as text through String.valueOf.
						json=gson.fromJson(response,baenuser.class);
						AppApplication.getShared().putString("response",response);
						SharedPreferences sspreferences=getSharedPreferences("user",MODE_PRIVATE);
						SharedPreferences.Editor sseditor=sspreferences.edit();
						sseditor.putString("uuid",String.valueOf(json.getData().getUuid()));
							sseditor.putString("openid", json.getData().getOpenid());
							sseditor.putString("headUrl",json.getData().getHeadUrl());
							sseditor.putString("nickname",json.getData().getNickname());
							sseditor.putString("city",json.getData().getCity());
							sseditor.putString("unionid",json.getData().getUnionid());
							sseditor.putString("qr", json.getData().getUser_qr());
							sseditor.putString("sex", json.getData().getSex());
							sseditor.putString("age", String.valueOf(json.getData().getAge()));
							sseditor.commit();
						// Reuses the launching intent as the result, so the caller gets back its
						// own extras plus "data". The result is set before finish so that it
						// reaches the caller.
						Intent intent=getIntent();
						intent.putExtra("data",AppApplication.getShared().getString("response",""));
						setResult(CHANNELREQUESTOK,intent);
						loading.dismiss();
							finish();
					}else if(enty.getCode()==304){
							loading.dismiss();
							Toast.makeText(RegistActivity.this,"您已注册,请登录",Toast.LENGTH_SHORT).show();
						}else{
							loading.dismiss();
							Toast.makeText(RegistActivity.this,"注册失败,请稍后重试",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * Only what 200 has a case, and its body is empty, so every message is ignored; nothing in
	 * this class posts to it.
	 */
	@SuppressLint("HandlerLeak")
	public Handler hm=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 200:
					break;
			}
		}
	};

}
