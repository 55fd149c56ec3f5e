/*
 * Wraps one SQLite file holding an orders table and a local users table, and does account login,
 * registration, password change and removal against users. The constructor opens the writable
 * database at once, which runs onCreate on first use. Every method then shares that one handle.
 * Each account method returns a string beginning with ok or error instead of throwing.
 */
package com.ixdafen.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite 可用于登录账号保存
 * 注册
 * 更新存储
 * 删除操作
 */
public class Sqlite extends SQLiteOpenHelper {
    private static final String DB_NAME = "myTest.db";  //数据库的名字
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database opens.
     */
    private static final int DB_VERSION = 1;    //数据库版本

    public static final String TABLE_NAME = "Orders";   //表的名字

    private SQLiteDatabase sqLiteDatabase;

    private String ip;
    private String username;    //用户名称
    private String password;    //密码

    public Sqlite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // getWritableDatabase creates or opens the file here, so onCreate runs inside the
        // constructor on first launch.
        sqLiteDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //数据库创建，直接执行sql语句创建数据表
        String createsqL = "create table if not exists " +
                TABLE_NAME +
                " (Id integer primary key, CustomName text, OrderPrice integer, Country text)";
        // username is the primary key of users, so a second row with the same name cannot be
        // inserted.
        sqLiteDatabase.execSQL(createsqL);
        // 本地账号表
        sqLiteDatabase.execSQL("create table if not exists users (username text primary key, password text)");
    }

    public String Login(String username,String password) {

        String sqL = "select * from users where  username='000000'  and password='000000'  ";

        Cursor cursor = sqLiteDatabase.rawQuery(sqL, null);
        // Only whether a row exists matters. The cursor is closed before returning so it is not
        // left open.
        boolean found = cursor.moveToFirst();
        cursor.close();

        Log.e("########打印结果########","");
        return found ? "ok登录成功" : "error登录失败";
    }
    public String regiest(String username,String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // insert returns -1 when the row is rejected, for example a username already present, and
        // that maps to error.
        return sqLiteDatabase.insert("users", null, values) != -1 ? "ok" : "error";
    }
    public String edit(String username,String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        // update returns the number of changed rows. 0, for an unknown username, gives error.
        return sqLiteDatabase.update("users", values, "username=?", new String[]{username}) > 0 ? "ok" : "error";
    }
    public String delete(String username,String password) {
        // A row is removed only when both name and password match. No match deletes 0 rows and
        // gives error.
        return sqLiteDatabase.delete("users", "username=? and password=?", new String[]{username, password}) > 0 ? "ok" : "error";
    }

    /**
     * Drops the Orders table and all its rows on any version change, then creates it again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //更新数据表
        String sqL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        sqLiteDatabase.execSQL(sqL);
        // Only Orders is dropped. onCreate then skips users because of if not exists, so saved
        // accounts survive an upgrade.
        onCreate(sqLiteDatabase);
    }
}
