/*
 * Resets an account password by phone number in two server round trips. The first request asks the
 * server to text a verification code, and the second sends the number, the new password and that
 * code. onCreate wipes the stored "user" preferences through clearuser before wiring the buttons,
 * so any earlier sign-in is dropped as soon as this screen opens. After a successful send,
 * sendMessageClick starts a worker thread that posts a countdown to hm, which greys out and
 * disables the send button until the count reaches zero. The loading dialog is shown before each
 * request and dismissed in every callback branch.
 */
package com.ixdafen.app.user;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdafen.app.R;
import com.ixdafen.app.entity.Serveren;
import com.ixdafen.app.pop.LoadingDialog;
import com.ixdafen.app.utils.RegexUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public class PwdActivity extends AppCompatActivity {
    /**
     * Bound in onCreate; inside sendcode and login, parameters named mobile and pwd shadow these
     * fields.
     */
    EditText mobile,pwd,code;
    Button sendcode,btn_reset;
    private ImageView iv_back;
    public LoadingDialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        // Runs before any view is bound, so the stored session is gone even if the user backs out
        // without resetting.
        clearuser();
        loading=new LoadingDialog(this,"请稍后...",R.mipmap.rp_load_dark_1);
        mobile=findViewById(R.id.mobile);
        pwd=findViewById(R.id.pwd);
        code=findViewById(R.id.code);
        sendcode=findViewById(R.id.sendcode);
        btn_reset=findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values are trimmed, so a password made only of spaces counts as empty
                // in checkInput, and surrounding spaces never reach the server.
                String tempUsername = mobile.getText().toString().trim();
                String tempPwd = pwd.getText().toString().trim();
                String codes=code.getText().toString().trim();
                // checkInput shows its own toast on failure, so nothing more is done here when it
                // returns false.
                if(checkInput(tempUsername,tempPwd,codes)){
                    login(tempUsername,tempPwd,codes);
                }
            }
        });
      sendcode.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              String tempUsername = mobile.getText().toString().trim();
              // An empty number gets the empty-account toast first, then RegexUtils checks the
              // format; only a number passing both triggers the request.
              if (!"".equals(tempUsername)){
                  if(RegexUtils.checkMobile(tempUsername)){
                      sendcode(tempUsername);
                  }else{
                      Toast.makeText(PwdActivity.this, R.string.tip_account_regex_not_right, Toast.LENGTH_LONG).show();
                  }
              }else{
                  Toast.makeText(PwdActivity.this, R.string.tip_account_empty, Toast.LENGTH_LONG).show();
              }
          }
      });
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Checks run in a fixed order and stop at the first failure, showing exactly one toast: empty
     * account, bad number format, empty password, then empty code. It returns true only when all
     * four pass. For example, a valid number with password "abc" and code "" fails at the last
     * step with the R.string.code toast. The code is not trimmed here, but both callers pass
     * trimmed text.
     */
    public boolean checkInput(String account,String password,String code){
        boolean pass = false;
        if(account == null || account.trim().equals("")){
            Toast.makeText(this, R.string.tip_account_empty, Toast.LENGTH_LONG).show();
        }else if(!RegexUtils.checkMobile(account)){
            Toast.makeText(this, R.string.tip_account_regex_not_right, Toast.LENGTH_LONG).show();
        }else if(password == null || password.trim().equals("")){
            Toast.makeText(this, R.string.tip_password_can_not_be_empty, Toast.LENGTH_LONG).show();
        }else if(!"".equals(code)){
            pass = true;
        }else {
            Toast.makeText(this, R.string.code, Toast.LENGTH_LONG).show();
}
        return pass;
    }
    /**
     * Posts the number to the send-code endpoint. The countdown starts only when the parsed reply
     * carries code 200, so a failed send leaves the button clickable for another try.
     */
    public void sendcode(String mobile){
        loading.show();
        OkHttpUtils
                .post()
                .url( "https://app-server.example/web/index.php/index/Index/sendcodemsg")
                .addParams("mobile", mobile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading.dismiss();
                        Toast.makeText(PwdActivity.this,"超时,请重试",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The reply body is mapped onto Serveren, and only its code field decides
                        // which toast is shown.
                        Serveren check= JSON.parseObject(response,Serveren.class);
                        if(check.getCode()==200){
                            loading.dismiss();
                            Toast.makeText(PwdActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                            sendMessageClick();
                        }else{
                            loading.dismiss();
                            Toast.makeText(PwdActivity.this,"短信发送失败,请稍后重试",Toast.LENGTH_SHORT).show();
                      }
                    }
                });
    }
    /**
     * Performs the reset request. If a uuid is stored, it first clears the "user" preferences and
     * deletes a config.xml preferences file if one exists. It then posts the number, new password
     * and SMS code. Server code 200 finishes the screen; 404, 400 and 406 each show their own
     * message; any other code shows a generic failure.
     */
    public  void login(String user,String pwd,String code){
        SharedPreferences preferences=getSharedPreferences("user",MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        if(preferences.getString("uuid","")!=""){
            editor.remove("uuid");
            // clear() drops every key in the file, so the remove before it is covered by this call
            // as well.
            editor.clear();
            editor.commit();
            // The path is built from the package name under the shared_prefs directory; config.xml
            // is a different file from the "user" preferences edited above.
            File file = new File("/data/data/" + getPackageName() + "/shared_prefs", "config.xml");
            if(file.exists()){
                file.delete();
            }
        }
        loading.show();
        OkHttpUtils
                .post()
                .url( "https://app-server.example/web/index.php/index/Index/mobileeditpwd")
                .addParams("mobile", user)
                .addParams("password",pwd)
                .addParams("sms_code",code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading.dismiss();
                        Toast.makeText(PwdActivity.this,"超时,请重试",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                            Serveren check= JSON.parseObject(response,Serveren.class);
                            // Only 200 closes the activity; every other branch keeps the form
                            // filled so the user can correct it and resend.
                            if(check.getCode()==200){
                                loading.dismiss();
                                Toast.makeText(PwdActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }else if(check.getCode()==404){
                                loading.dismiss();
                                Toast.makeText(PwdActivity.this,"系统忙,请稍后重试",Toast.LENGTH_SHORT).show();
                            }else if(check.getCode()==400){
                                loading.dismiss();
                                Toast.makeText(PwdActivity.this,"验证码错误",Toast.LENGTH_SHORT).show();
                            }else if(check.getCode()==406){
                                loading.dismiss();
                                Toast.makeText(PwdActivity.this,"用户不存在,请注册",Toast.LENGTH_SHORT).show();
                            }else{
                                loading.dismiss();
                                Toast.makeText(PwdActivity.this,"重置密码错误,请稍后重试",Toast.LENGTH_SHORT).show();
                            }
                    }
                });
    }
    /**
     * Clears every key of the "user" preferences when a nickname is stored. It then deletes
     * user.xml from shared_prefs whether or not that branch ran, so a uuid stored without a
     * nickname still goes away with the file.
     */
    public void clearuser() {
        SharedPreferences preferences=getSharedPreferences("user",MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        if(preferences.getString("nickname","")!=""){
            editor.remove("nickname");
            editor.remove("uuid");
            editor.clear().commit();
        }
        File file = new File("/data/data/" + getPackageName() + "/shared_prefs", "user.xml");
        if(file.exists()){
            file.delete();
        }
    }
    /**
     * Runs on a plain thread and only posts messages, so widget changes happen in hm. It sends 120
     * messages one second apart, and stops once the screen is finishing. Values 119 down to 1 show
     * the countdown, and 0 re-enables the button about 119 seconds after the first message.
     */
    private void sendMessageClick() {
        // isFinishing is checked before each message, so once the screen finishes the loop stops
        // after at most one more second of sleep.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 119; i >= 0 && !isFinishing(); i--) {
                    Message msg = hm.obtainMessage();
                    msg.arg1 = i;
                    hm.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Built during instance setup on the main thread, so handleMessage runs there and may change
     * sendcode. arg1 0 restores the red retry label and makes the button clickable again; any
     * other value shows the seconds left on grey and blocks clicks, for example arg1 37 gives
     * "(37)秒".
     */
    public Handler hm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                sendcode.setText("重新获取");
                sendcode.setBackgroundColor(Color.parseColor("#f95353"));
                sendcode.setClickable(true);
            } else {
                sendcode.setText("(" + msg.arg1 + ")秒");
                sendcode.setBackgroundColor(Color.parseColor("#c1c1c1"));
                sendcode.setClickable(false);
            }
        }
    };
}
