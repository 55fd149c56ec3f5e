/*
 * Settings screen with two actions. Back only finishes. Log-out wipes the private "user"
 * preferences file synchronously, sets the result code and finishes, so the caller can react in
 * onActivityResult.
 */
package com.ixdafen.app.Fragment;

import android.os.Bundle;
import android.view.View;

import com.ixdafen.app.R;
import com.ixdafen.app.SlidingActivity;

/**
 * 设置: back, and log-out, which empties the "user" preferences and answers 404 to MeFragment.
 */
public class SettingActivity extends SlidingActivity {

    public static final int EXITCHANNELREQUEST = 404;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit is synchronous and runs before setResult and finish, so the preferences
                // are already empty when the caller receives the result.
                getSharedPreferences("user", MODE_PRIVATE).edit().clear().commit();
                setResult(EXITCHANNELREQUEST);
                finish();
            }
        });
    }
}
