/*
 * Shows the avatar, nickname and a QR code image read from the "user" SharedPreferences file when
 * the screen is created. Tapping myback closes the screen.
 */
package com.ixdafen.app.webview;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdafen.app.R;
import com.ixdafen.app.SlidingActivity;

public class QrActivity extends SlidingActivity {
    public ImageView iv_back_b;
   public ImageView head;
    public TextView nickname,myback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        iv_back_b= findViewById(R.id.iv_back_b);
        head= findViewById(R.id.head);
        nickname= findViewById(R.id.nickname);
        myback= findViewById(R.id.myback);
        myback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Missing keys default to "". Each view below is filled only when its value is non-empty,
        // so absent data leaves the layout's own defaults.
        SharedPreferences userSettings = getSharedPreferences("user", MODE_PRIVATE);
        String headUrl=userSettings.getString("headUrl","");
        String codess=userSettings.getString("nickname","");
        String headieurl=userSettings.getString("mobile","");
        String dj=userSettings.getString("nickname","");
        String qr=userSettings.getString("qr","");
        if(!headUrl.equals("")){
            Glide.with(this)
                    .load(headUrl)
                    .into(head);
        }
        if(!codess.equals("")){
        }
        if(!dj.equals("")){
            nickname.setText(dj);
        }
        if(!qr.equals("")){
            // The stored qr string is passed to QRCodeUtil.createQRCodeBitmap with a width and
            // height of 700, and the returned bitmap is set on iv_back_b.
            Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap(qr, 700, 700);
            iv_back_b.setImageBitmap(mBitmap);
        }
    }
}
