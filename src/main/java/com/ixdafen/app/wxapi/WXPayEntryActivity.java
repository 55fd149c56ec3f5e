/*
 * Receives the result of a WeChat Pay request through the WeChat OpenSDK, whose handleIntent reads
 * the delivered intent and calls back onReq or onResp. For a pay response, onResp stores "ok" or
 * "error" under weinxpay in the "userwx" preferences. It then sets a result whose intent carries
 * data=push, finishes the activity and shows a toast describing the outcome.
 */
package com.ixdafen.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixdafen.app.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "com.ixdafen.app.wxapi.WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, including the one in onResp, return this newer
		// intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
        Log.d("", "onPayFinish, errCode = ");
	}

	@Override
	public void onResp(BaseResp resp) {
        String result = "";
		Intent intent = getIntent();
		// Only COMMAND_PAY_BY_WX responses touch preferences or the activity result. For any other
		// type, result stays empty and the toast shows no text.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			SharedPreferences userSettings = getSharedPreferences("userwx", MODE_PRIVATE);
			SharedPreferences.Editor userEditor = userSettings.edit();
			// The code passed to setResult mirrors errCode for success (0), user cancel (-2) and
			// general error (-1). Any other errCode is reported as 404.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					userEditor.putString("weinxpay","ok");
					// commit writes synchronously, so the flag is stored before finish runs.
					userEditor.commit();
					intent.putExtra("data","push");
					setResult(BaseResp.ErrCode.ERR_OK, intent);
					this.finish();
					result = "微信支付成功";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					userEditor.putString("weinxpay","error");
					userEditor.commit();
					intent.putExtra("data","push");
					setResult(BaseResp.ErrCode.ERR_USER_CANCEL, intent);
					this.finish();
					result = "微信支付取消：" + resp.errCode + "，" + resp.errStr;
					break;
				case BaseResp.ErrCode.ERR_COMM:
					userEditor.putString("weinxpay","error");
					userEditor.commit();
					intent.putExtra("data","push");
					setResult(BaseResp.ErrCode.ERR_COMM, intent);
					this.finish();
					result = "微信支付失败：" + resp.errCode + "，" + resp.errStr;
					break;
				default:
					userEditor.putString("weinxpay","error");
					userEditor.commit();
					intent.putExtra("data","push");
					setResult(404, intent);
					this.finish();
					result = "微信支付未知异常：" + resp.errCode + "，" + resp.errStr;
			}
		}
		Log.e("ERROR", "==== "+resp.errCode+"   result"+resp.errStr);
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
