/*
 * SQLite helper that creates the live_user.db database with a single user_info table. The table
 * holds one row per user: profile fields and a token. The schema is at version 1.
 */
package com.android.audiolive.molde;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.comlib.utils.LogUtil;

/**
 * 用户数据库
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "SQLDownloadHelper";
    public static final String DB_NAME = "live_user.db";
    public static final String TABLE_NAME = "user_info";
    /**
     * userid is declared unique, so inserting a second row with the same userid fails with a
     * constraint error. The id column is filled automatically. The other columns have no
     * constraints.
     */
    private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            "id integer primary key autoincrement," +
            "userid varchar unique," +
            "phone varchar(255)," +
            "avatar varchar(255)," +
            "user_token varchar(255)," +
            "nickname varchar(255)," +
            "age varchar," +
            "sex varchar," +
            "city varchar," +
            "parent_id varchar," +
            "birthday varchar," +
            "singture varchar " +
            ");";

    public UserDatabaseHelper(Context context) {
        // Version 1. Raising this number triggers onUpgrade instead of onCreate for existing
        // databases.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the version change. The table schema stays as it is when the version is
        // raised.
        LogUtil.debug(TAG, "onUpgrade-->,oldVersion:" + oldVersion + ",newVersion:" + newVersion);
    }
}
