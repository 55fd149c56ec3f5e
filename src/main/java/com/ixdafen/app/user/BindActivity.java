/*
 * A phone-binding screen: the user types a mobile number, a password and the password again, and
 * the three values are checked locally. It then posts them to the server together with the WeChat
 * profile that is stored app-wide under "response". When the server reports success, the returned
 * user fields are saved into the "user" preferences, result code 200 is set and the screen closes.
 * The "user" preferences are wiped in onCreate, so only data from this bind ends up there.
 */
package com.ixdafen.app.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdafen.app.AppApplication;
import com.ixdafen.app.Fragment.MeFragment;
import com.ixdafen.app.R;
import com.ixdafen.app.entity.Serveren;
import com.ixdafen.app.entity.WXUserInfo;
import com.ixdafen.app.entity.baenuser;
import com.ixdafen.app.pop.LoadingDialog;
import com.ixdafen.app.utils.RegexUtils;
import com.google.gson.Gson;
import com.vise.log.ViseLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public class BindActivity extends AppCompatActivity {

    public EditText et_usertel_b;//用户名
    public EditText et_password_b;//密码
    /**
     * Confirmation entry; checkInput requires it to equal the password entry exactly.
     */
    public EditText et_password_y_b;//密码

    public TextView regist;
    public Button btn_bind;//绑定
    public ImageView iv_back_b;//关闭
    public LoadingDialog loading;
    /**
     * Passed as the result code to setResult once a bind succeeds, so the caller can detect it.
     */
    public static final  int CHANNELREQUEST = 200;//成功通知
    public static final  int OK = 444;
    /**
     * Set once in onCreate from the launching intent: "weixin" when the extra type is exactly
     * "weixin", and "qq" for any other value.
     */
    public   String  login_type="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        //清除以前存储的用户信息
        clearuser();
        et_usertel_b = findViewById(R.id.et_usertel_b);
        et_password_b = findViewById(R.id.et_password_b);
        et_password_y_b = findViewById(R.id.et_password_y_b);
        btn_bind = findViewById(R.id.btn_bind);
        iv_back_b = findViewById(R.id.iv_back_b);


        //监听登录点击事件
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed first, so leading and trailing spaces never reach
                // validation or the server.
                String tempUsername = et_usertel_b.getText().toString().trim();
                String tempPwd = et_password_b.getText().toString().trim();
                String tempPwd_s = et_password_y_b.getText().toString().trim();

                // The request runs only when every check passes, and checkInput has already shown
                // a toast for the first failure.
                if (checkInput(tempUsername, tempPwd,tempPwd_s)) {
                    request(tempUsername, tempPwd);
                }
            }
        });

        Intent mintent = getIntent();
        // The launching intent must carry a bundle extra "STATE" with a "type" string. The
        // comparison is case-sensitive, so "Weixin" falls through to qq.
        String tempResponse= mintent.getBundleExtra("STATE").getString("type");
                if(tempResponse.equals("weixin")){
                    login_type="weixin";
                 }else{
                    login_type="qq";
                 }


    }

    /**
     * Removes the stored login when a nickname is present, then deletes the backing user.xml file.
     * onCreate calls it before any view is set up.
     */
    public void clearuser() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String userjson =sp.getString("nickname", "");
        if(userjson!=""){
            editor.remove("nickname");
            editor.remove("uuid");
            // clear() drops every key in the file anyway, and commit() writes the change
            // synchronously before the file deletion below.
            editor.clear().commit();
        }
        // Builds the path to the XML file that backs the "user" preferences, inside the app's own
        // data directory.
        File file = new File("/data/data/" + getPackageName() + "/shared_prefs", "user.xml");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 效验输入信息
     *
     * @param account
     * @param password
     * @return
     */
    public boolean checkInput(String account, String password,String password_y) {
        boolean isRight = false;
        if (account == null || account.trim().equals("")) {
            Toast.makeText(this, R.string.tip_account_empty, Toast.LENGTH_LONG).show();
        } else {
            if (!RegexUtils.checkMobile(account)) {
                Toast.makeText(this, R.string.tip_account_regex_not_right, Toast.LENGTH_LONG).show();
            } else {
                if (password == null || password.trim().equals("")) {
                    Toast.makeText(this, R.string.tip_password_can_not_be_empty, Toast.LENGTH_LONG).show();
                } else {
                    // equals is called on the password, which is non-null here, and the comparison
                    // is exact and case-sensitive.
                    if(password.equals(password_y)){
                        isRight = true;
                    }else{
                        Toast.makeText(this, R.string.password_s, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }

        return isRight;
    }

    /**
     * 登录
     *
     * @param mobile:账户
     * @param password：密码
     */
    public void request(String mobile, String password) {
        loading = null;
        // A new dialog is created on every call, and the field is reassigned so the callbacks
        // dismiss the dialog from the latest request.
        loading = new LoadingDialog(BindActivity.this, "正在登录...",  R.mipmap.rp_load_dark_1);
        loading.show();
        //获取 SharedPreferences 对象
        SharedPreferences sp = AppApplication.getShared();
        // Falls back to "" when no profile has been stored under "response".
        String temp_weixin = sp.getString("response", "");
        WXUserInfo enty_weixin = null;
        enty_weixin = JSON.parseObject(temp_weixin,WXUserInfo.class);
        String headUrl = enty_weixin.getHeadimgurl();
        String openid = enty_weixin.getOpenid();
       if(login_type.equals("weixin")){
        }

        String nickname =  enty_weixin.getNickname();
        String city = enty_weixin.getCity();
        String unionid = enty_weixin.getUnionid();

        // Sex is sent below as its String.valueOf form, because addParams takes strings.
        enty_weixin.getSex();
            // login_type does not change the request.
            OkHttpUtils.post().url("https://bind-api.example/web/index.php/api/Api/bind_mobile").
                addParams("mobile",mobile).addParams("pwd",password).
                addParams("openid",openid).addParams("headUrl",headUrl).
                addParams("nickname",nickname).addParams("city",city).
                addParams("unionid",unionid).addParams("sex",String.valueOf(enty_weixin.getSex())).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed or timed-out request dismisses the dialog and keeps the screen open, so
                // the user can tap bind again.
                ViseLog.d("获取错误..");
                loading.dismiss();
                Toast.makeText(BindActivity.this, "系统超时,请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ViseLog.d("userInfo:" + response);
                //解析数据
                Serveren  enty = null;
                    // The response is parsed twice: first with fastjson into Serveren for the
                    // outer code, then with Gson into baenuser for the data fields. Both must
                    // report 200 before anything is saved.
                    enty = JSON.parseObject(response,Serveren.class);
                    if(enty.getCode() == 200) {
                        Gson gson = new Gson();
                        baenuser result = gson.fromJson(response, baenuser.class);
                        if (result.getCode() == 200) {
                        final String mobiles= result.getData().getMobile();
                        final int uuid= result.getData().getUuid();
                        final String headUrl= result.getData().getHeadUrl();
                        final String openid= result.getData().getOpenid();
                        final String nickname= result.getData().getNickname();
                        final String city= result.getData().getCity();
                        final String qr= result.getData().getUser_qr();
                        final String unionid= result.getData().getUnionid();
                        // This writes into the same "user" file that clearuser emptied, so
                        // afterwards it holds only this bind's user.
                        SharedPreferences sp =BindActivity.this.getSharedPreferences("user", MODE_PRIVATE);
                        //获取 SharedPreferences.Editor 对象
                        SharedPreferences.Editor editor = sp.edit();
                        //保存键值对
                        editor.putString("mobile", mobiles);
                        // uuid arrives as an int and is stored as its decimal string, because the
                        // preferences here hold only strings.
                        editor.putString("uuid", String.valueOf(uuid));
                        editor.putString("openid", openid);
                        editor.putString("headUrl", headUrl);
                        editor.putString("nickname", nickname);
                        editor.putString("city", city);
                        editor.putString("qr", qr);
                        editor.putString("unionid", unionid);
                        //提交数据保存
                        editor.commit();
                        Intent Intent_b = new Intent(getApplicationContext(),MeFragment.class);
                        // The caller receives result code 200 together with this intent.
                        BindActivity.this.setResult(CHANNELREQUEST,Intent_b);
                        loading.dismiss();
                        finish();
                        } else  if(result.getCode() == 207) {
                            Toast.makeText(BindActivity.this, "手机绑定失败207,请稍后重试", Toast.LENGTH_SHORT).show();
                        } else if (enty.getCode() == 301) {
                            loading.dismiss();
                            Toast.makeText(BindActivity.this, "手机绑定失败,请稍后重试301", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(BindActivity.this, "登录失败,请稍后重试404", Toast.LENGTH_SHORT).show();
                        }
                     }else  if(enty.getCode() == 207) {
                         loading.dismiss();
                        Toast.makeText(BindActivity.this, "手机绑定失败207,请稍后重试207", Toast.LENGTH_SHORT).show();
                    } else if (enty.getCode() == 301) {
                        loading.dismiss();
                        Toast.makeText(BindActivity.this, "手机绑定失败,请稍后重试301", Toast.LENGTH_SHORT).show();
                    }else{
                        loading.dismiss();
                        Toast.makeText(BindActivity.this, "登录失败,请稍后重试404", Toast.LENGTH_SHORT).show();
                    }


            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);




    }


}
