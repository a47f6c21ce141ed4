/*
 * Creates and opens a version-1 SQLite database with one table of download records, one row per
 * URL. onCreate runs the table DDL only when the database file is first made, and onUpgrade only
 * logs, so the schema stays as first created.
 */
package com.android.comlib.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.comlib.utils.LogUtil;

public class DownloadDbHelper  extends SQLiteOpenHelper {
    private static final String TAG = "SQLDownloadHelper";
    public static final String DB_NAME="lezhuan_download.db";

    public static final String TABLE_NAME="lezhuan_download";

    /**
     * The url column is unique, so a second insert for the same URL fails instead of adding
     * another row.
     */
    private static final String CREATE_TABLE_SQL="create table "+TABLE_NAME+" (" +
            "id integer primary key autoincrement," +
            "url varchar(255) unique," +
            "current_length integer," +
            "total_length integer," +
            "file_name varchar(255)," +
            "update_time integer," +
            "progress integer );";

    public DownloadDbHelper(Context context){
        // The null cursor factory gives default cursors, and version 1 is checked against the
        // stored version to pick onCreate or onUpgrade.
        super(context, DB_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No table is altered here, so raising the version number keeps the old schema and data.
        LogUtil.debug(TAG,"onUpgrade-->,oldVersion:"+oldVersion+",newVersion:"+newVersion);
    }
}
