/*
 * Shows the signed-in user's profile page and sends each entry on it either to the login screen or
 * to a web page keyed by the stored user id. Login state lives in the "user" SharedPreferences
 * file: a non-empty "uuid" counts as signed in, and "nickname" and "headUrl" feed the name and the
 * avatar. onCreateView inflates the layout once, wires the click handlers and keeps the view for
 * reuse. onActivityResult and onResume turn codes into messages for the handler hm, which rereads
 * the preferences and redraws the name, the avatar and the avatar's click target.
 */
package com.ixdafen.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.ixdafen.app.AppApplication;
import com.ixdafen.app.MyActivity;
import com.ixdafen.app.R;
import com.ixdafen.app.entity.QQUser;
import com.ixdafen.app.user.LoginActivity;
import com.ixdafen.app.webview.ChonzhiActivity;
import com.ixdafen.app.webview.QrActivity;
import com.ixdafen.app.webview.WebviewActivity;
import com.lqr.optionitemview.OptionItemView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vise.log.ViseLog;

public class MeFragment extends Fragment {

    /**
     * Root view inflated on the first onCreateView and reused on later calls, so the listeners
     * wired there are set up only once per fragment instance.
     */
    private View parentView;
    FrameLayout qr;
    /**
     * Menu rows; every row except setting opens its page only when a user id is stored, and
     * otherwise starts the login screen.
     */
    private OptionItemView setting,mymoney,shoucang,conpon,ad,jiameng;
    private IWXAPI api;
    private FrameLayout user_info_head_container;

    TextView txt_user_name;
    ImageView iv_logo_zxing;
    ImageView iv_logo_setting;

    LinearLayout login_btn;
    RelativeLayout layout_setting;
    RelativeLayout layout_my_page_message;
    private LinearLayout trask_finsh,trask_news;
    private LinearLayout ll_settings;
    private TextView jifeng;
    private ImageView weixin,qqstart;
    /**
     * knywlogin is the avatar image; hm swaps its click listener whenever it redraws the login
     * state.
     */
    private ImageView ivHead,knywlogin;

    /**
     * Stores arg in the fragment's arguments Bundle under Constants.ARGS, which the framework
     * keeps when it recreates the fragment.
     */
    public static MeFragment newInstance(String arg) {
        MeFragment fragment = new MeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ARGS, arg);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Request code passed when the settings screen is started for a result.
     */
    public static final int CHANNELREQUEST = 1;
    public static final int CHANNELRESULT = 10;

    /**
     * Handler built with no Looper argument, so it binds to the Looper of the thread that creates
     * the fragment, and its messages run later on that thread; the what values mirror the result
     * codes handled in onActivityResult.
     */
    public Handler hm = new Handler(){
        public void handleMessage(Message msg) {

            // 200 is a full refresh: msg.obj is ignored and all state is read from preferences.
            if(msg.what==200){

                SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                String  userName = preferences.getString("nickname","");
                String  userid = preferences.getString("uuid","");
                String head = preferences.getString("headUrl","");



                // Both uuid and nickname must differ from the "" default; a missing key returns
                // that same default string, so the else branch shows the login prompt. When signed
                // in, the avatar opens MyActivity with plain startActivity, so that screen's
                // return does not reach onActivityResult.
                if(userid!=""&&userName!=""){
                    txt_user_name.setText(userName);

                    if(head!=""){
                        Glide.with(MeFragment.this).load(head).into(knywlogin);
                    }else{

                        knywlogin.setImageResource(R.drawable.iconnew);
                    }

                    knywlogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent start = new Intent(getActivity(),MyActivity.class);
                            startActivity(start);
                        }
                    });

                }else{

                    // Logged-out state: prompt text, default icon, and an avatar that starts
                    // LoginActivity for a result, so the code it returns refreshes this page.
                    txt_user_name.setText("请登录");
                    knywlogin.setImageResource(R.drawable.iconnew);

                    knywlogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent start = new Intent(getActivity(),LoginActivity.class);
                            startActivityForResult(start,200);
                        }
                    });

                }

            }

            // 204 is sent when an activity returns result code 204; unlike 200 it needs only uuid,
            // so a user with no stored nickname gets an empty name label.
            if(msg.what==204){

                SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                String  userName = preferences.getString("nickname","");
                String  userid = preferences.getString("uuid","");
                String head = preferences.getString("headUrl","");

                if(userid!=""){
                    txt_user_name.setText(userName);

                    // Tests length() instead of comparing with "", so a stored empty headUrl also
                    // falls back to the default icon; only this branch rebinds the click, and with
                    // no avatar the previous listener stays.
                    if(head.length()!=0){

                        Glide.with(MeFragment.this).load(head).into(knywlogin);

                        knywlogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent start = new Intent(getActivity(),MyActivity.class);
                                startActivity(start);
                            }
                        });

                    }else{

                        knywlogin.setImageResource(R.drawable.iconnew);

                    }

                }else{

                    // Same logged-out reset as the 200 and 404 branches.
                    txt_user_name.setText("请登录");

                    knywlogin.setImageResource(R.drawable.iconnew);

                    knywlogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent start = new Intent(getActivity(),LoginActivity.class);
                            startActivityForResult(start,200);
                        }
                    });
                }
            }

            // 304 acts only when msg.obj, turned into text by String.valueOf, is a JSON object;
            // any other payload is ignored.
            if(msg.what==304&&JSON.isValidObject(String.valueOf(msg.obj))){
                JSONObject JObject = JSONObject.parseObject(String.valueOf(msg.obj));
                ViseLog.d("UserInfo:" + JSON.toJSONString(JObject));
                // Round-trips the parsed object through a JSON string to bind it to QQUser; only
                // figureurl_qq_2 is used, as the avatar, and the other fields are just logged.
                QQUser qqUser = JSONObject.parseObject(JObject.toJSONString(), QQUser.class);

                if (qqUser != null) {
                    //头像、昵称、性别与地址
                    ViseLog.d("userInfo:" + "昵称：" + qqUser.getNickname() + "  性别:" + qqUser.getGender() + "  地址：" + qqUser.getProvince() + qqUser.getCity());
                    ViseLog.d("头像路径：" + qqUser.getFigureurl_qq_2());
                    //获得对象并解析，配置界面
                    Glide.with(MeFragment.this).load(qqUser.getFigureurl_qq_2()).into(knywlogin);
                }
            }

            // 404 resets to the logged-out display without looking at stored preferences.
            if(msg.what==404){

                txt_user_name.setText("请登录");
                knywlogin.setImageResource(R.drawable.iconnew);

                knywlogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent start = new Intent(getActivity(),LoginActivity.class);
                        startActivityForResult(start,200);
                    }
                });

            }

        };
    };



    /**
     * Dispatches on resultCode rather than requestCode, so any activity started for a result can
     * trigger a refresh by returning 200, 204, 304 or 404; other codes only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("回调","回调news"+resultCode);

        switch (resultCode){

            case 404:

                Message message = new Message();
                message.what= 404;
                // The 404 branch of hm does not read obj.
                message.obj = "object";
                hm.sendMessage(message);
                Log.e("执行成功","404");

                break;
            case 200:

                Message mes = new Message();
                mes.what= 200;
                // The 200 branch of hm does not read this payload; it rereads preferences itself.
                mes.obj = AppApplication.getShared().getString("response","");
                hm.sendMessage(mes);
                Log.e("执行成功","200");

                break;
            case 204:

                Message me = new Message();
                me.what= 204;
                me.obj = "user";
                hm.sendMessage(me);
                Log.e("执行成功","204");

                break;
            case 304:

                Message qqms = new Message();
                qqms.what= 304;
                qqms.obj = "object";
                hm.sendMessage(qqms);
                Log.e("执行成功","304");

                break;

        }

        // sendMessage only queues, so hm handles the message after this method returns, not during
        // the super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates and wires the view only on the first call; later calls, such as when the
        // fragment's view is recreated, take the else branch and reuse it.
        if (parentView == null) {

            Log.e("init","init");

            parentView = inflater.inflate(R.layout.fragment_me, container, false);

            SharedPreferences preferences;

            // Every findViewById result is used without a null check, so each of these ids must
            // exist in fragment_me.
            setting  =  parentView.findViewById(R.id.setting);

            user_info_head_container = parentView.findViewById(R.id.user_info_head_container);
            // The header opens the member web page with the user id in the query; uuid abc gives
            // ...user_qr?userid=abc&type=0. Without a stored id it starts login instead.
            user_info_head_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String  userid = preferences.getString("uuid","");
                    if(userid!=""){

                        Intent start = new Intent(getActivity(),WebviewActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("title","我的会员");
                        bundle.putString("url", "http://app.example/web/index.php/h5/User/user_qr?userid="+userid+"&type=0");
                        // title and url travel in a nested Bundle under the PUSH extra, the same
                        // key that every web entry on this page uses.
                        start.putExtra("PUSH",bundle);
                        startActivity(start);
                    }else{
                        loginastart();
                    }

                }
            });

            qr = parentView.findViewById(R.id.qr);
            // Opens QrActivity for signed-in users, with no extras.
            qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String userid = preferences.getString("uuid","");
                    if(userid!=""){
                        Intent qr = new Intent(getActivity(),QrActivity.class);
                        startActivity(qr);
                    }else{
                        loginastart();
                    }
                }
            });

            jifeng = parentView.findViewById(R.id.jifeng);
            // The stored "age" value is shown as the points balance.
            SharedPreferences shared = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
            String  age = shared.getString("age","");

            // The label is set only when age differs from the default; with no stored value it
            // keeps the layout's text, and a stored empty value shows 0.
            if(age!=""){
                if (age==null||age.equals("")) {
                    jifeng.setText("当前积分:"+"0");
                }else{
                    jifeng.setText("当前积分:"+age);
                }
            }

            // Tapping the points label opens the shop page for the stored user.
            jifeng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String  userid = preferences.getString("uuid","");

                    if(userid!="") {

                        Intent start = new Intent(getActivity(), WebviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "商城");
                        bundle.putString("url", "http://app.example/web/index.php/h5/Shop/index?userid=" + userid + "&type=0");
                        start.putExtra("PUSH", bundle);
                        startActivity(start);
                    }else{
                        loginastart();
                    }
                }
            });

            txt_user_name = parentView.findViewById(R.id.txt_user_name);

            ll_settings = parentView.findViewById(R.id.ll_settings);
            // Opens the membership upgrade page, whose url carries only userid.
            ll_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String txt_name = preferences.getString("nickname", "");

                    String  userid = preferences.getString("uuid","");
                    if(userid!=""){
                        Intent start = new Intent(getActivity(),WebviewActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("title","会员升级");
                        bundle.putString("url", "http://app.example/web/index.php/h5/Sendad/shengji?userid="+userid);
                        start.putExtra("PUSH",bundle);
                        startActivity(start);

                    }else{
                        loginastart();
                    }
                }
            });

            knywlogin = parentView.findViewById(R.id.knywlogin);

            // Initial fill from preferences; unlike the cached-view path there is no default-icon
            // fallback, so with no headUrl the layout's own image stays.
            preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
            String  username = preferences.getString("nickname","");
            String  headiurl = preferences.getString("headUrl","");
            String  userid = preferences.getString("uuid","");

            if(username!=""){
                txt_user_name.setText(username);
            }
            if(headiurl!=""){
                Glide.with(MeFragment.this).load(headiurl).into(knywlogin);
            }

            txt_user_name.setEnabled(false);

            // First-inflation avatar click; MyActivity is started for a result here, so its return
            // code can refresh the page, and hm replaces this listener on its next redraw.
            knywlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String txt_name = preferences.getString("nickname", "");
                    String  userid = preferences.getString("uuid","");
                    if(userid!=""){

                        Intent start = new Intent(getActivity(),MyActivity.class);
                        startActivityForResult(start,200);
                    }else{
                        loginastart();
                    }
                }
            });

            trask_news = parentView.findViewById(R.id.trask_news);
            // The task page opens in ChonzhiActivity rather than WebviewActivity, with type=4 in
            // the query.
            trask_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String  userid = preferences.getString("uuid","");
                    if(userid!=""){
                        Intent start = new Intent(getActivity(),ChonzhiActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("title","任务");
                        bundle.putString("url", "http://app.example/web/index.php/h5/Trask/index?userid="+userid+"&type=4");
                        start.putExtra("PUSH",bundle);
                        startActivity(start);

                    }else{
                        loginastart();
                    }
                }
            });

            // mymoney is looked up here, but its listener is attached after the setting row below.
            mymoney = parentView.findViewById(R.id.mymoney);

            shoucang = parentView.findViewById(R.id.shoucang);
            // The favorites, coupon, ad and franchise rows all follow one pattern: a uuid check,
            // then a web page whose url ends in userid=<uuid>, or the login screen.
            shoucang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String  userid = preferences.getString("uuid","");
                    if(userid!=""){
                        Intent start = new Intent(getActivity(),WebviewActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("title","我的收藏");
                        bundle.putString("url","http://app.example/web/index.php/h5/Shoucan/index?userid="+userid);
                        start.putExtra("PUSH",bundle);
                        startActivity(start);
                    }else{
                        loginastart();
                    }

                }
            });

            conpon = parentView.findViewById(R.id.conpon);
            conpon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String  userid = preferences.getString("uuid","");
                    if(userid!=""){
                        Intent start = new Intent(getActivity(),WebviewActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("title","我的优惠券");
                        bundle.putString("url", "http://app.example/web/index.php/h5/Conpon/index?userid="+userid);
                        start.putExtra("PUSH",bundle);
                        startActivity(start);

                    }else{
                        loginastart();
                    }
                }
            });

            ad = parentView.findViewById(R.id.ad);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String  userid = preferences.getString("uuid","");
                    if(userid!=""){
                        Intent start = new Intent(getActivity(),WebviewActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("title","我的广告");
                        bundle.putString("url","http://app.example/web/index.php/h5/Ad/index?userid="+userid);
                        start.putExtra("PUSH",bundle);
                        startActivity(start);
                    }else{
                        loginastart();
                    }

                }
            });


            jiameng = parentView.findViewById(R.id.jiameng);

            jiameng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String  userid = preferences.getString("uuid","");
                    if(userid!=""){
                        Intent start = new Intent(getActivity(),WebviewActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("title","加盟咨询");
                        bundle.putString("url","http://app.example/web/index.php/h5/Zixun/index?userid="+userid);
                        start.putExtra("PUSH",bundle);
                        startActivity(start);
                    }else{
                        loginastart();
                    }
                }
            });

            //添加页面调整，点击跳转事件
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings is the only row that opens without a login check; it is started
                    // with CHANNELREQUEST, and its result code flows through onActivityResult.
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivityForResult(intent, CHANNELREQUEST);
                    // Called right after starting the activity, so the slide animation applies to
                    // that transition.
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });


            // The wallet page also opens in ChonzhiActivity rather than WebviewActivity.
            mymoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
                    String  userid = preferences.getString("uuid","");

                    if(userid!=""){
                        Intent start = new Intent(getActivity(),ChonzhiActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("title","我的钱包");
                        bundle.putString("url","http://app.example/web/index.php/h5/Mycom/index?userid="+userid);
                        start.putExtra("PUSH",bundle);
                        startActivity(start);

                    }else {

                        loginastart();

                    }
                }
            });

        } else {

            Log.e("onCreateView","exec");

            // A View can have only one parent, so the cached view is detached from its old
            // container before being returned; returning it still attached would make the
            // framework throw IllegalStateException when it adds it.
            ViewGroup parent = (ViewGroup) parentView.getParent();
            if (parent != null) {
                // 把当前的view从父类中移除
                parent.removeView(parentView);
            }

            // Only the name and the avatar are refreshed on reuse; the other rows keep the
            // listeners wired on first inflation.
            SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
            String  username = preferences.getString("nickname","");
            String  headiurl = preferences.getString("headUrl","");

            // Looked up again in the cached view, which yields the same widgets the fields already
            // hold.
            txt_user_name = parentView.findViewById(R.id.txt_user_name);
            knywlogin = parentView.findViewById(R.id.knywlogin);

            // An empty nickname leaves the previous text in place rather than showing the login
            // prompt.
            if(username!=""){
                txt_user_name.setText(username);
            }

            if(headiurl!=""){
                Glide.with(MeFragment.this).load(headiurl).into(knywlogin);
            }else{
                knywlogin.setImageResource(R.drawable.iconnew);
            }

            // Replaces the avatar listener with one that checks login through islogin at click
            // time.
            knywlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(islogin()){
                        Intent start = new Intent(getActivity(),MyActivity.class);
                        startActivityForResult(start,200);
                    }else{
                        loginastart();
                    }

                }
            });

        }

        // The same view instance is returned on every call.
        return parentView;
    }

    //判断是否登录
    public boolean islogin(){

        // True only when uuid holds a value other than the "" default; a missing key yields that
        // default and counts as signed out. The click handlers above repeat the same test inline.
        SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
        String  userid = preferences.getString("uuid","");
        if(userid!=""){
            return true;
        }
        return false;
    }

    //登录界面
    public void loginastart(){
        // The request code 204 does not choose the handler branch; onActivityResult switches on
        // the result code that LoginActivity returns.
        Intent start = new Intent(getActivity(),LoginActivity.class);
        startActivityForResult(start,204);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Refreshes the header on each resume while signed in; when signed out nothing is sent, so
        // the display keeps whatever hm or onCreateView last set.
        SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE); //私有数据
        String  userid = preferences.getString("uuid","");
        if(userid!=""){
            Message mes = new Message();
            mes.what= 200;
            mes.obj = "success";
            // The redraw runs after onResume returns, when the handler's Looper reaches this
            // message.
            hm.sendMessage(mes);
            Log.e("执行成功","200");
        }
    }

}
