package com.ixdafen.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that are left by going back.
 */
public class SlidingActivity extends AppCompatActivity {
}
