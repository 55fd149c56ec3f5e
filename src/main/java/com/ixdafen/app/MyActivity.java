/*
 * Shows the signed-in user's profile screen by reading the avatar URL, nickname and mobile number
 * from the "user" preferences store and filling the header image and option rows. A row keeps its
 * layout default when its stored value is empty. The back control hands result code 200 to the
 * caller and closes the screen.
 */
package com.ixdafen.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdafen.app.Fragment.MeFragment;
import com.lqr.optionitemview.OptionItemView;

public class MyActivity extends SlidingActivity {

    public ImageView ivHeader;
    public OptionItemView oivName;
    public OptionItemView oivQRCodeCard;
    public OptionItemView oivSignature;
    public OptionItemView oivAccount;
    public OptionItemView address;


    TextView back;



    public static final int EXITCHANNELREQUEST = 404;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        back = findViewById(R.id.myback);
        ivHeader = findViewById(R.id.ivHeader);
        oivName = findViewById(R.id.oivName);
        oivAccount = findViewById(R.id.oivAccount);
        address = findViewById(R.id.address);
        oivSignature = findViewById(R.id.oivSignature);

        // Missing keys come back as "", so the checks below leave those views untouched instead of
        // showing blank text.
        SharedPreferences sp =getSharedPreferences("user",MODE_PRIVATE);
        String headimg = sp.getString("headUrl","");
        String name = sp.getString("nickname","");
        String mobile = sp.getString("mobile","");
        String qr = sp.getString("qr","");

        if (!"".equals(headimg)) {
            // Glide loads the image in the background and ties the request to this activity's
            // lifecycle.
            Glide.with(this).load(headimg).into(ivHeader);
        }
        if (!"".equals(name)) {
            oivName.setRightText(name);
        }
        if (!"".equals(mobile))    oivAccount.setRightText(mobile);



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MeFragment.class);
                // setResult must run before finish so the caller receives code 200 with this
                // intent.
                setResult(200, intent);
                finish();
            }
        });
    }



}
