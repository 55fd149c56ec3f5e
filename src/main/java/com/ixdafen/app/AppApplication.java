package com.ixdafen.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application: holds the app-wide store, the WeChat return marker, the login state and the
 * banner's default pictures and links.
 */
public class AppApplication extends Application {

    /** "wxreturn" once WeChat has answered a sign-in. */
    public static String Now = "";
    /** "public_login" while a login opened from the home tab is under way, then "ok". */
    public static String state = "";
    public static List<Object> images = new ArrayList<Object>(Arrays.asList(
            R.mipmap.gold6, R.mipmap.orange5, R.mipmap.blue3));
    public static List<String> titles = new ArrayList<String>(Arrays.asList("", "", ""));

    private static Shared shared;

    @Override
    public void onCreate() {
        super.onCreate();
        shared = new Shared(getSharedPreferences("app", Context.MODE_PRIVATE));
    }

    public static Shared getShared() {
        return shared;
    }

    /** The app-wide preferences, with putString to store one value at once. */
    public static class Shared implements SharedPreferences {
        private final SharedPreferences sp;

        Shared(SharedPreferences sp) {
            this.sp = sp;
        }

        public void putString(String key, String value) {
            sp.edit().putString(key, value).commit();
        }

        @Override public Map<String, ?> getAll() { return sp.getAll(); }
        @Override public String getString(String key, String defValue) { return sp.getString(key, defValue); }
        @Override public Set<String> getStringSet(String key, Set<String> defValues) { return sp.getStringSet(key, defValues); }
        @Override public int getInt(String key, int defValue) { return sp.getInt(key, defValue); }
        @Override public long getLong(String key, long defValue) { return sp.getLong(key, defValue); }
        @Override public float getFloat(String key, float defValue) { return sp.getFloat(key, defValue); }
        @Override public boolean getBoolean(String key, boolean defValue) { return sp.getBoolean(key, defValue); }
        @Override public boolean contains(String key) { return sp.contains(key); }
        @Override public Editor edit() { return sp.edit(); }
        @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { sp.registerOnSharedPreferenceChangeListener(l); }
        @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { sp.unregisterOnSharedPreferenceChangeListener(l); }
    }
}
