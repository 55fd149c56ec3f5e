/*
 * Runs the sign-in screen, with three routes: phone number and password, WeChat authorization, and
 * QQ authorization through the Tencent SDK. The phone route posts the credentials straight away.
 * The QQ route runs login, then BaseUiListener, then initOpenidAndToken, then updateUserInfo, and
 * posts the profile it gets. For WeChat, the button only sends the authorization request; onResume
 * picks up the profile later from the "user" preferences and posts it. Every route ends the same
 * way on success: the server's profile is written to the "user" preferences, the result is set to
 * CHANNEL with extra data=user, AppApplication.state becomes "ok", and the activity finishes.
 */
package com.ixdafen.app.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Public_Activity extends AppCompatActivity {

    /**
     * Progress dialog that every login route shows and every callback dismisses. It is created at
     * the end of onCreate, so handlers that use it must run after onCreate completes.
     */
    public LoadingDialog loading;

    /**
     * WeChat API handle. It is rebuilt each time an authorization request is sent.
     */
    private IWXAPI api ;

    //请求QQ uid
    private String QQ_uid;

    public static final int CHANNELREQUEST=200;
    /**
     * Result code returned to the caller after any successful login.
     */
    public static final int CHANNEL=204;
    /**
     * Result code returned when the user leaves with the back icon.
     */
    public static final int CHANNELBACK=406; //返回

    private ImageView iv_back;

    /**
     * Created once in onCreate and shared by the QQ click handler, initOpenidAndToken and
     * updateUserInfo.
     */
    private Tencent mTencent;
    /**
     * Listener passed to mTencent.login. onActivityResult forwards results to a new instance of
     * the same class, so no state may live in this object.
     */
    private BaseUiListener listener = new BaseUiListener();
    private UserInfo userInfo;

     //qq登陆点击按钮
    private ImageView qqstart;
    //注册
    private TextView regist;

    private ImageView weixin;
    //输入框
    private EditText username;
    private EditText password;
    //登陆
    private Button btn_login;

    //登陆注册
    private Button bt_login_register;


    public Sqlite sql;
    /**
     * 软键盘管理类
     */
    protected InputMethodManager mInputMethodManager;
    /**
     * 跳转帮助类
     */
    public static void actionStart(Activity activity) {
        // Uses a plain startActivity, so the CHANNEL or CHANNELBACK codes set by this screen reach
        // no caller when it is opened this way.
        Intent intent = new Intent(activity, Public_Activity.class);
        activity.startActivity(intent);
    }

    public Eventsm ev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_public_);


        qqstart =findViewById(R.id.qqclick);

        username = findViewById(R.id.et_usertel);
        username.setFocusable(true);

        password =findViewById(R.id.et_password);
        btn_login =findViewById(R.id.btn_login);

        iv_back =findViewById(R.id.iv_back);
        weixin =findViewById(R.id.weixin);
        // Wipes any stored session before the handlers are attached, so the screen always starts
        // with no remembered user.
        clearuser();
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This dialog stays up until onResume sees the WeChat return and dismisses it, or
                // posts the returned profile.
                loading.show();

                // The third argument asks the SDK to check the app signature. The app must be
                // registered before sendReq.
                api= WXAPIFactory.createWXAPI(Public_Activity.this, "YOUR_WECHAT_APP_ID",true);

                api.registerApp("YOUR_WECHAT_APP_ID");
                SendAuth.Req req=new SendAuth.Req();
                // snsapi_userinfo requests access to the profile, not just the openid. The state
                // string comes back with the response so the request can be matched.
                req.scope="snsapi_userinfo";
                req.state = "wechat_sdk_微信登录";
                api.sendReq(req);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent only carries the result back. CHANNELBACK tells the caller that the
                // user backed out without logging in.
                Intent intent=new Intent(getApplicationContext(),MeFragment.class);
                setResult(CHANNELBACK, intent);
                finish();
            }
        });
         mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        qqstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.show();
                // Logging out first drops any cached session, so the isSessionValid check below
                // normally lets a fresh login start. The result arrives through onActivityResult.
                mTencent.logout(Public_Activity.this);
                ViseLog.d( "开始QQ登录..");
                if (!mTencent.isSessionValid()) {
                    mTencent.login(Public_Activity.this, "all", listener);
                }
            }
        });

        regist =findViewById(R.id.regist);
        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent regise =new Intent(Public_Activity.this, RegistActivity.class);
                startActivity(regise);
                // The login screen closes, so the register screen does not return here when it
                // finishes.
                Public_Activity.this.finish();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both fields are trimmed before validation, so a password made only of spaces
                // counts as empty.
                String tempUsername = username.getText().toString().trim();
                String tempPwd = password.getText().toString().trim();

                // 数效验通过
                if (checkInput(tempUsername, tempPwd)) {
                    login(tempUsername,tempPwd);
                }
            }
        });


        loading = new LoadingDialog(this, "正在登录...", R.mipmap.rp_load_dark_1);

    }
    public void clearuser(){
        // Clears the "user" store in two steps: a committed clear through the editor, then
        // deleting the backing XML file directly.
        SharedPreferences preferences=getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String usernamestr = preferences.getString("nickname", "");
        if(usernamestr !=""){
            editor.remove("nickname");
            editor.remove("uuid");
            // 提交修改
            editor.clear().commit();
        }

        // The file path is built by hand from the package name and points at the app's
        // shared_prefs folder.
        File destDir = new File("/data/data/" + getPackageName()
                + "/shared_prefs");
        File filee = new File(destDir, "user.xml");
        if(filee.exists()){
            filee.delete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sPreferences = getSharedPreferences("user",MODE_PRIVATE);
        String username = sPreferences.getString("nickname", "");
        if(AppApplication.state == "public_login"){


            if(!"".equals(username)){
                //微信登陆返回
                loading.dismiss();
                // The old dialog is dismissed and replaced with a fresh one, so a single dialog is
                // showing while the request runs.
                loading = new LoadingDialog(this, "正在登录...", R.mipmap.rp_load_dark_1);
                loading.show();
                String js = AppApplication.getShared().getString("response","");
                // Only the sex field is taken from the stored raw response. If it parses to null,
                // for example when "response" is missing, the sex is sent as 0.
                WXUserInfo user = JSON.parseObject(js, WXUserInfo.class);
                String headUrl = sPreferences.getString("headUrl", "");
                String openid = sPreferences.getString("openid", "");
                String nickname = sPreferences.getString("nickname", "");
                String city = sPreferences.getString("city", "");
                String unionid = sPreferences.getString("unionid", "");
                // The profile posted here was read from "user" preferences, so the WeChat step
                // must have written them before this activity resumed.
                OkHttpUtils.post().url("https://api.example/web/index.php/api/Api/check_user_openid")
                        .addParams("openid", openid)
                        .addParams("headUrl", headUrl)
                        .addParams("nickname", nickname)
                        .addParams("city", city)
                        .addParams("unionid", unionid)
                        .addParams("sex", String.valueOf(user == null ? 0 : user.getSex()))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ViseLog.d( "获取错误..");
                        if (e instanceof SocketTimeoutException) {
                            loading.dismiss();
                            Toast.makeText(Public_Activity.this,"登录超时,请重试",Toast.LENGTH_SHORT).show();
                        } else {
                            loading.dismiss();
                            Toast.makeText(Public_Activity.this,"登录失败,请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ViseLog.d( "userInfo:" + response);
                        // The reply is parsed twice: once with fastjson for the top-level code,
                        // then with Gson for the data object. Both codes must be 200 before
                        // anything is stored.
                        Serveren enty = JSON.parseObject(response, Serveren.class);
                        if (enty.getCode() == 200) {
                            Gson gson = new Gson();
                            baenuser ben = gson.fromJson(response, baenuser.class);
                            if (ben.getCode() == 200) {
                                // These locals shadow the values sent above and hold the server's
                                // copy of the profile, including its uuid. Only this route also
                                // stores age.
                                int uuid = ben.getData().getUuid();
                                String headUrl = ben.getData().getHeadUrl();
                                String openid = ben.getData().getOpenid();
                                String nickname = ben.getData().getNickname();
                                String city = ben.getData().getCity();
                                String unionid = ben.getData().getUnionid();
                                int age = ben.getData().getAge();
                                SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                // uuid and age are stored as strings, for example uuid 42 becomes
                                // "42".
                                editor.putString("uuid", String.valueOf(uuid));
                                editor.putString("openid", openid);
                                editor.putString("headUrl", headUrl);
                                editor.putString("nickname", nickname);
                                editor.putString("city", city);
                                editor.putString("unionid", unionid);
                                editor.putString("age", String.valueOf(age));
                                editor.commit();
                                // The activity's own launch intent is reused as the result, with
                                // data=user added.
                                Intent intent=Public_Activity.this.getIntent();
                                intent.putExtra("data","user");
                                setResult(CHANNEL, intent);
                                loading.dismiss();
                                //登陆成功后状态改变
                                AppApplication.state ="ok";
                                finish();
                            } else {
                                loading.dismiss();
                                Toast.makeText(Public_Activity.this, "登录失败,请稍后重试404", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loading.dismiss();
                            Toast.makeText(Public_Activity.this,"登录失败,请稍后重试404",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }else {
                // No profile was stored after WeChat returned, so only the dialog is closed. The
                // try block catches a dismiss that throws.
                if(AppApplication.Now == "wxreturn" && loading != null){
                    //微信登陆返回
                    try {
                        loading.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }else{
            // Same dialog cleanup for a resume that is not part of this screen's login.
            if(AppApplication.Now == "wxreturn" && loading != null){
                //微信登陆返回
                try {
                    loading.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the QQ authorization result to the Tencent SDK, which calls back into a
        // BaseUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data,  new BaseUiListener());
    }
    /**
     * Receives the result of the QQ authorization step. On success it stores the token and then
     * asks for the profile.
     */
    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // the authorization result carries the access token, so it is not logged
            ViseLog.d("授权完成");
            try {
                // The object's text is parsed as JSON that holds access_token, expires_in and
                // openid. A parse failure shows a toast instead of continuing.
                JSONObject jsonObject = new JSONObject(o.toString());
                initOpenidAndToken(jsonObject);
                // This call must come after initOpenidAndToken. updateUserInfo does nothing unless
                // the token set there makes the session valid.
                updateUserInfo();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Public_Activity.this, "QQ登录错误", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError e) {
            loading.dismiss();
            Toast.makeText(Public_Activity.this, "QQ登录错误", Toast.LENGTH_SHORT).show();
            ViseLog.d( "onError:" + "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            loading.dismiss();
            Toast.makeText(Public_Activity.this, "登录取消", Toast.LENGTH_SHORT).show();
            ViseLog.d("onCancel");
        }
    }

    //微信登录
    public void start_weixin(){
        // Sends the same WeChat authorization request as the WeChat button, but does not show the
        // loading dialog.
        api= WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID",
                true);

        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req=new SendAuth.Req();
        req.scope="snsapi_userinfo";
        req.state = "wechat_sdk_微信登录";
        api.sendReq(req);

    }
    /**
     * Posts the phone number and password to the login endpoint. On success it stores the returned
     * profile and finishes with CHANNEL.
     */
    public void login(String user,String pwd){

        SharedPreferences preferences=getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String usernamestr = preferences.getString("nickname", "");
        // When a nickname is stored, the whole "user" store is cleared before the new login, and
        // config.xml is deleted from the shared_prefs folder.
        if(usernamestr !=""){
            editor.remove("nickname");
            // 提交修改
            editor.clear();
            editor.commit();

            File destDir = new File("/data/data/" + getPackageName()
                    + "/shared_prefs");
            File filee = new File(destDir, "config.xml");
            if(filee.exists()){
                filee.delete();
            }
        }
        loading.show();
        OkHttpUtils.post().url("https://api.example/web/index.php/api/Api/login_check_new")
                .addParams("user",user)
                .addParams("pwd", pwd)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof SocketTimeoutException) {
                    loading.dismiss();
                    Toast.makeText(Public_Activity.this,"超时,请重试",Toast.LENGTH_SHORT).show();
                } else {
                    loading.dismiss();
                    Toast.makeText(Public_Activity.this,"登录失败,请稍后重试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Same two-parse check as the WeChat route. Both codes must be 200 before anything
                // is stored.
                Serveren entity = JSON.parseObject(response, Serveren.class);
                if (entity.getCode() == 200) {
                    Gson gson = new Gson();
                    baenuser ben = gson.fromJson(response, baenuser.class);
                    if (ben.getCode() == 200) {
                        int uuid = ben.getData().getUuid();
                        String headUrl = ben.getData().getHeadUrl();
                        String openid = ben.getData().getOpenid();
                        String nickname = ben.getData().getNickname();
                        String city = ben.getData().getCity();
                        String unionid = ben.getData().getUnionid();
                        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("uuid", String.valueOf(uuid));
                        editor.putString("openid", openid);
                        editor.putString("headUrl", headUrl);
                        editor.putString("nickname", nickname);
                        editor.putString("city", city);
                        editor.putString("unionid", unionid);
                        // Unlike the WeChat route, this route stores no age.
                        editor.commit();
                        Intent intent=Public_Activity.this.getIntent();
                        intent.putExtra("data","user");
                        setResult(CHANNEL, intent);
                        loading.dismiss();
                        //登陆成功后状态改变
                        AppApplication.state ="ok";
                        finish();
                    }else {
                        // Error toasts depend on which check failed and on its code. Code 403 at
                        // either level shows "登录失败403". Any other inner code shows "登录失败404". Any
                        // other outer code, such as 500, shows "用户名或密码错误404".
                        if(ben.getCode() == 403){
                            loading.dismiss();
                            Toast.makeText(Public_Activity.this,"登录失败403",Toast.LENGTH_SHORT).show();
                        }else {
                            loading.dismiss();
                            Toast.makeText(Public_Activity.this,"登录失败404",Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if(entity.getCode() == 403){
                        loading.dismiss();
                        Toast.makeText(Public_Activity.this,"登录失败403",Toast.LENGTH_SHORT).show();
                    }else {
                        loading.dismiss();
                        Toast.makeText(Public_Activity.this,"用户名或密码错误404",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }



    // 效验输入的账号和密码
    public boolean checkInput(String account, String password) {
        // The account and password are trimmed again here, so callers that pass untrimmed text get
        // the same result.
        if (account == null || account.trim().equals("")) {
            Toast.makeText(this, R.string.tip_account_empty,
                    Toast.LENGTH_LONG).show();
        } else if (!RegexUtils.checkMobile(account)) {
            Toast.makeText(this, R.string.tip_account_regex_not_right,
                    Toast.LENGTH_LONG).show();
        } else if (password == null || password.trim().equals("")) {
            Toast.makeText(this, R.string.tip_password_can_not_be_empty,
                    Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }
    /**
     * Copies the QQ token, expiry and openid into mTencent and QQ_uid, but only when all three are
     * non-empty. Otherwise QQ_uid keeps its earlier value.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            // getString throws when a key is missing. The catch below then dismisses the dialog
            // and stores nothing.
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                QQ_uid = openId;
            }
        } catch(Exception e) {
            loading.dismiss();
        }
    }
    /**
     * Fetches the QQ profile with the session token, stores a provisional copy in "user", then
     * posts it to the server. It runs only while mTencent reports a valid session.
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
                    // The QQ profile supplies the avatar URL, nickname and city. The openid comes
                    // from QQ_uid, set earlier in initOpenidAndToken.
                    final QQUser fu = JSON.parseObject(response.toString(), QQUser.class);
                    final String headUrl = fu.getFigureurl();
                    final String openid = QQ_uid;
                    final String nickname = fu.getNickname();
                    final String city = fu.getCity();
                    SharedPreferences preferences=getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The provisional profile is committed before the server call, with the fixed
                    // unionid "暂无". The server's reply overwrites these values on success.
                    editor.putString("openid", QQ_uid);
                    editor.putString("headUrl", headUrl);
                    editor.putString("nickname", nickname);
                    editor.putString("city", city);
                    editor.putString("unionid", "暂无");
                    editor.commit();
                    OkHttpUtils.post().url("https://api.example/web/index.php/api/Api/check_user_openid")
                            .addParams("qqopenid", openid)
                            .addParams("headUrl", headUrl)
                            .addParams("nickname", nickname)
                            .addParams("city", city)
                            .addParams("unionid", "暂无")
                            .addParams("sex", "0")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ViseLog.d( "获取错误..");
                            if (e instanceof SocketTimeoutException) {
                                loading.dismiss();
                                Toast.makeText(Public_Activity.this,"登录超时,请重试",Toast.LENGTH_SHORT).show();
                            } else {
                                loading.dismiss();
                                Toast.makeText(Public_Activity.this,"登录失败,请稍后重试",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ViseLog.d( "userInfo:" + response);
                            // Same two-parse check as the other routes. Both codes must be 200
                            // before anything is stored.
                            Serveren enty = JSON.parseObject(response, Serveren.class);
                            if (enty.getCode() == 200) {
                                Gson gson = new Gson();
                                baenuser ben = gson.fromJson(response, baenuser.class);
                                if (ben.getCode() == 200) {
                                    // These locals shadow the finals above and hold the server's
                                    // version of the profile, including its uuid.
                                    int uuid = ben.getData().getUuid();
                                    String headUrl = ben.getData().getHeadUrl();
                                    String openid = ben.getData().getOpenid();
                                    String nickname = ben.getData().getNickname();
                                    String city = ben.getData().getCity();
                                    String unionid = ben.getData().getUnionid();
                                    SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("uuid", String.valueOf(uuid));
                                    editor.putString("openid", openid);
                                    editor.putString("headUrl", headUrl);
                                    editor.putString("nickname", nickname);
                                    editor.putString("city", city);
                                    editor.putString("unionid", unionid);
                                    editor.commit();
                                    Intent intent=Public_Activity.this.getIntent();
                                    intent.putExtra("data","user");
                                    setResult(CHANNEL, intent);
                                    loading.dismiss();
                                    Toast.makeText(Public_Activity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    //登陆成功后状态改变
                                    AppApplication.state ="ok";
                                    finish();
                                } else {
                                    loading.dismiss();
                                    Toast.makeText(Public_Activity.this, "登录失败,请稍后重试404", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                loading.dismiss();
                                Toast.makeText(Public_Activity.this,"登录失败,请稍后重试404",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                @Override
                public void onCancel() {
                    loading.dismiss();
                    Toast.makeText(Public_Activity.this, "登录取消", Toast.LENGTH_SHORT).show();
                    ViseLog.d("登录取消..");
                }
            };
            // The profile request uses the token stored by initOpenidAndToken. Its result goes to
            // the listener built above.
            userInfo = new UserInfo(this, mTencent.getQQToken());
            userInfo.getUserInfo(listener);

        }
    }

}
