/*
 * Hosts a search page in an AgentWeb WebView. Tapping the search label loads a result URL built
 * from the typed query and the stored user id. The page talks back through a JavaScript object
 * registered as "android". Share requests from the page are parsed from JSON and routed by an
 * mHandler message code to a share dialog, and each WeChat choice in that dialog ends in
 * sendToWeiXin, which uses the api built by initWx during onCreate. Handler code 14 adds a saved
 * picture file to the media store and asks the scanner to index it, and onDestroy destroys the
 * WebView.
 */
package com.ixdafen.app.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdafen.app.MinVideoActivity;
import com.ixdafen.app.R;
import com.ixdafen.app.SlidingActivity;
import com.ixdafen.app.auth.BaseUIListener;
import com.ixdafen.app.entity.Sharebaen;
import com.ixdafen.app.utils.DialogUtils;
import com.ixdafen.app.webview.AndroidInterface;
import com.ixdafen.app.webview.Paybean;
import com.ixdafen.app.webview.calljs;
import com.just.agentweb.AgentWeb;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.tauth.Tencent;

import java.io.FileNotFoundException;

public class SeachActivity extends SlidingActivity {
	public static final int SHARE_CLIENT = 1;

	protected AgentWeb mAgentWeb;
	private Toolbar mToolbar;
	private TextView mTitleTextView;
	private Context mContext;

	private int mTargetScene = 0;
	// 微信
	private IWXAPI api;
	// QQ
	private Tencent mTencent;
	// 微博
	private WbShareHandler shareHandler;
	// 分享client
	private int mShareType = SHARE_CLIENT;
	private EditText edit_search;
	private TextView tv_search;
	private BaseUIListener listener;

	private AlertDialog mAlertDialog;
	private ImageView myback;
	private static final int requestCode = 100;
	boolean isbackshow = true;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 14:
				// 保存成功,提示扫描相册
				String picFile = (String) msg.obj;

				// The media store title is the last path segment, e.g. "/sdcard/pics/a.jpg" splits
				// into ["", "sdcard", "pics", "a.jpg"] and gives "a.jpg".
				String[] strs = picFile.split("/");
				String fileName = strs[strs.length - 1];
				// A missing file only prints the stack trace; the scan broadcast and the success
				// toast below still run.
				try {
					// 第二个参数是文件的绝对路径，第三个参数是文件名
					MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), picFile, fileName, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// 最后通知图库更新
				getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picFile)));
				Toast.makeText(SeachActivity.this, "图片保存图库成功", Toast.LENGTH_LONG).show();

				break;

			case 20:
				// Reached when the share JSON has a URL but img is not "download"; WeChat shares
				// from this dialog use the red drawable as thumbnail.
				Sharebaen sharebs = JSON.parseObject(msg.obj.toString(), Sharebaen.class);
				DialogUtils.showSharedDialog(SeachActivity.this, sharebs.getSadurl(),
						sharebs.getStitle(), sharebs.getImg(),
						new DialogUtils.SharedListener() {

							@Override
							public void sharedToWXFriend(String content, String name, String com) {
								// The listener passes (content, name, com) but sendToWeiXin takes
								// (title, url, description), so name becomes the title, content
								// the link and com the description; scene 0 is the WeChat chat
								// session.
								sendToWeiXin(name,content,com,
										BitmapFactory.decodeResource(getResources(), R.drawable.red),0);
							}

							@Override
							public void sharedToWXFriendCircle(String content, String name, String com) {
								// Scene 1 posts to the WeChat timeline.
								sendToWeiXin(name,content,com,
										BitmapFactory.decodeResource(getResources(), R.drawable.red),1);
							}

							@Override
							public void sharedToWXCollect(String content, String name, String com) {
								// Scene 2 saves to WeChat favourites.
								sendToWeiXin(name,content,com,
										BitmapFactory.decodeResource(getResources(), R.drawable.red),2);
							}

							@Override
							public void sharedToQQFriend(String content, String name, String com) {
							}

							@Override
							public void sharedToQQZone(String content, String name, String com) {
							}

							@Override
							public void sharedToSina(String content, String name, String com) {
							}
						});
				break;

			case 27:
                // Same dialog as code 20, reached when img is "download", with the iconnew
                // drawable as thumbnail.
                final Sharebaen sm = JSON.parseObject(msg.obj.toString(), Sharebaen.class);
				DialogUtils.showSharedDialog(SeachActivity.this, sm.getSadurl(),
						sm.getStitle(), sm.getImg(),
						new DialogUtils.SharedListener() {

							@Override
							public void sharedToWXFriend(String content, String name, String com) {
								sendToWeiXin(name,content,com,
										BitmapFactory.decodeResource(getResources(), R.drawable.iconnew),0);
							}

							@Override
							public void sharedToWXFriendCircle(String content, String name, String com) {
								sendToWeiXin(name,content,com,
										BitmapFactory.decodeResource(getResources(), R.drawable.iconnew),1);
							}

							@Override
							public void sharedToWXCollect(String content, String name, String com) {
								sendToWeiXin(name,content,com,
										BitmapFactory.decodeResource(getResources(), R.drawable.iconnew),2);
							}

							@Override
							public void sharedToQQFriend(String content, String name, String com) {
							}

							@Override
							public void sharedToQQZone(String content, String name, String com) {
							}

							@Override
							public void sharedToSina(String content, String name, String com) {
							}
						});
				break;
			}

		}

	};


	/**
	 * Builds a webpage share request and sends it through api, so initWx must have run first; the
	 * last parameter is the WeChat scene (0 session, 1 timeline, 2 favourites) and hides the class
	 * field of the same name.
	 */
	public void sendToWeiXin(String title, String openUrl,
							 String description, Bitmap icon, int requestCode) {
		WXWebpageObject webpage = new WXWebpageObject();

		webpage.webpageUrl = openUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// 主题
		msg.title = title;
		// 内容
		msg.description = description;

		msg.setThumbImage(icon);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "supplier";
		req.message = msg;
		req.scene = requestCode;
		api.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach);
		myback=findViewById(R.id.myback);
		myback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_search=findViewById(R.id.edit_search);
		tv_search=findViewById(R.id.tv_search);
		mContext = this;
		// Runs before the WebView and bridge exist, so api is ready before any share callback can
		// reach sendToWeiXin.
		initWx();
		LinearLayout mLinearLayout = this.findViewById(R.id.seachview);
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the id saved under "uuid" in the private "user" preferences; when that key
				// is absent the default comes back and the login toast shows instead of a search.
				SharedPreferences state = getSharedPreferences("user", MODE_PRIVATE);
				String userid = state.getString("uuid", "");
				if(userid!="")
				{
					// The query is percent-encoded so spaces and symbols survive as one parameter,
					// e.g. "red shoes" becomes "red%20shoes"; the id is appended unencoded.
					String strpam="http://app-host.example/web/index.php/h5/Sendad/seach_result?parem="+Uri.encode(edit_search.getText().toString())+"&userid="+userid;
					mAgentWeb.getWebCreator().getWebView().loadUrl(strpam);
				}else
				{
					Toast.makeText(SeachActivity.this,"需要登陆后操作",Toast.LENGTH_SHORT).show();
				}

			}
		});
		// The -1, -1 layout params mean MATCH_PARENT in both directions, so the WebView fills
		// seachview; it starts from an empty URL, so results appear only after a search.
		mAgentWeb = AgentWeb.with(this)//传入Activity或者Fragment
				.setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
				.useDefaultIndicator()// 使用默认进度条
				.createAgentWeb()
				.ready()
				.go("");
		mAgentWeb.getAgentWebSettings().getWebSettings().setAllowUniversalAccessFromFileURLs(false);
		// JavaScript must be on for page scripts to reach the "android" bridge; wide viewport with
		// overview mode fits wide pages to the screen width.
		mAgentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
		mAgentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
		mAgentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
		mAgentWeb.getAgentWebSettings().getWebSettings().setPluginState(WebSettings.PluginState.ON);
		// setMixedContentMode exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mAgentWeb.getAgentWebSettings().getWebSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		mAgentWeb.getAgentWebSettings().getWebSettings();
		// Page scripts reach these callbacks through window.android; WebView runs bridge calls off
		// the UI thread, which is why Openshare forwards its work through mHandler.
		mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, this, new calljs() {
			@Override
			public void openvideo(String urls) {
				// The video URL travels in a Bundle stored under the extra "PUSH" with key "url",
				// so MinVideoActivity must read it from that nested bundle.
				Intent start = new Intent(SeachActivity.this, MinVideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", urls);
				start.putExtra("PUSH", bundle);
				startActivity(start);
			}

			@Override
			public void openActivity(Intent inter) {
				// Starts a copy of the intent handed over by the page.
				Intent tent = new Intent(inter);
				startActivity(tent);
			}

			@Override
			public void setisback(String isback) {

			}

			@Override
			public void back() {

			}

			@Override
			public void close() {
				finish();
			}

			@Override
			public void callAndroid(String msg) {
			}

			@Override
			public void Openshare(String json) {
				Log.e("js call json", "json_" + json);
				Log.e("Openshare", "Openshare");
				// Routing: img equal to "download" goes to code 27; otherwise any sadurl other
				// than "" (null included) goes to code 20; otherwise the page's AndroidsCall
				// function is told that share parameters are missing.
				Sharebaen sharebs = JSON.parseObject(json, Sharebaen.class);
				if("download".equals(sharebs.getImg()))
				{
					Message message = new Message();
					message.what = 27;
					message.obj = json;
					mHandler.sendMessage(message);
				}else if (!"".equals(sharebs.getSadurl())) {
					Message message = new Message();
					message.what = 20;
					message.obj = json;
					mHandler.sendMessage(message);
				} else
					mAgentWeb.getJsAccessEntrace().quickCallJs("AndroidsCall", "缺少可分享的参数404");
			}

			@Override
			public void WxPay(String pay) {
				Paybean paybean = JSON.parseObject(pay, Paybean.class);
			}

			@Override
			public void AliPay(String pay) {
				Paybean paybean = JSON.parseObject(pay, Paybean.class);
			}

			@Override
			public void getinfo() {
			}

			@Override
			public void getversion() {

			}

			@Override
			public void downloadfile() {
			}

			@Override
			public void updateapp() {
			}

			@Override
			public void locations() {

			}

			@Override
			public void exitapp() {
			}
		}));
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView built in onCreate before the superclass tears down the activity.
		mAgentWeb.getWebCreator().getWebView().destroy();
		super.onDestroy();
	}

	/**
	 * Creates the WeChat API handle with signature checking on, then registers the same app id
	 * with it.
	 */
	private void initWx() {
		// IWXAPI 是第三方app和微信通信的openApi接口
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}

}
