/*
 * Stores a user name and password, a fixed string, a true flag and the int 47 in the private
 * "config" preferences, all written in one commit that blocks until saved.
 */
package com.ixdafen.app.user;

import android.content.Context;
import android.content.SharedPreferences;

public class User {
    public  static void saveUserInfo(Context context, String username, String pas){
        SharedPreferences preferences= context.getSharedPreferences("config",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("username", username);
        editor.putString("password", pas);
        editor.putString("specialtext", "hajsdh><?//");
        editor.putBoolean("or", true);

        editor.putInt("int",47);
        // 提交
        editor.commit();
    }
}
