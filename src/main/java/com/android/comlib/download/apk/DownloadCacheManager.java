/*
 * Stores download progress records in the SQLite table lezhuan_download through a
 * DownloadDbHelper; each row holds url, current_length, total_length, file_name, update_time and
 * progress. Each public method calls getDbHelper so that a helper exists, opens a writable
 * database, runs one statement and closes the database again, so no connection is kept between
 * calls. ApkDownloadManager reads a record's update_time to decide expiry and deletes records by
 * URL. Most methods catch RuntimeException and return false, null or 0, but getAllSorted,
 * deleteByUrl and deleteAll let it propagate.
 */
package com.android.comlib.download.apk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.comlib.download.DownloadDbHelper;
import com.android.comlib.file.Md5Utils;
import com.android.comlib.download.info.DownloadInfo;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/************************************************************************
 * 类描述：数据管理类
 *************************************************************************/
public class DownloadCacheManager {
    private static final String TAG = "SqlLiteCacheManager";
    /**
     * The helper is also held strongly in dbHelper, so it stays reachable while in use. Every
     * method calls getDbHelper first to rebuild it before dereferencing.
     */
    private DownloadDbHelper dbHelper;
    /**
     * Weak view of dbHelper. Its get() returns null after onDestroy calls clear(), which makes
     * getDbHelper build a new helper.
     */
    private WeakReference<DownloadDbHelper> dbHelperRef;

    /**
     * onDestroy sets this to null, so the next getInstance creates a fresh manager.
     */
    private static volatile DownloadCacheManager instance;

    /**
     * 返回单例
     *
     * @return
     */
    public static synchronized DownloadCacheManager getInstance() {
        synchronized (DownloadCacheManager.class) {
            if (instance == null) {
                instance = new DownloadCacheManager();
            }
            return instance;
        }
    }

    private DownloadCacheManager() {
        dbHelperRef = getDbHelper();
    }


    private synchronized WeakReference<DownloadDbHelper> getDbHelper() {
        // A new helper is created when none exists yet or the reference was cleared; otherwise the
        // existing one is returned unchanged.
        if (dbHelperRef == null || dbHelperRef.get() == null) {
            dbHelper = new DownloadDbHelper(LibApplication.getInstance().getContext());
            dbHelperRef = new WeakReference<>(dbHelper);
        }
        return dbHelperRef;
    }

    /**
     * 添加已下载文件记录
     *
     * @param url           网络URL地址
     * @param currentLength 当前下载进度
     * @param totalLength   总进度
     * @return
     */
    public boolean addDownloadInfo(String url, long currentLength, long totalLength) {
        // No update time or file name is set, so the row stores 0 and null. ApkDownloadManager
        // then sees now - 0, which exceeds the default 3,600,000 ms, and discards the record.
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setCurrentLength(currentLength);
        info.setTotalLength(totalLength);
        return insertDownloadInfo(info);
    }

    /**
     * 添加已下载文件记录
     *
     * @param info 下载信息数据
     * @return
     */
    public boolean insertDownloadInfo(DownloadInfo info) {
        // A null info returns false without opening the database.
        if (info != null) {
            try {
                getDbHelper();
                SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
                ContentValues values = toContentValues(info);
                // CONFLICT_REPLACE replaces a row that conflicts under the table's constraints
                // instead of failing; -1 signals that the insert failed.
                long rowId = db.insertWithOnConflict("lezhuan_download", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                values.clear();
                db.close();
                return rowId != -1;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public boolean updateDownloadInfo(String url, long currentLength, long totalLength, int progress) {
        LogUtil.debug(TAG, "updateDownloadInfo:" + "currentLength:" +
                        currentLength + ",totalLength:" + totalLength + ",progress:" + progress);

        DownloadInfo info = new DownloadInfo();
        // Stamps the current time, which the expiry check in ApkDownloadManager compares against,
        // and derives the file name from the URL.
        info.setUpdateTime(System.currentTimeMillis());
        info.setCurrentLength(currentLength);
        info.setTotalLength(totalLength);
        info.setUrl(url);
        info.setFileName(getFileName(url));
        info.setProgress(progress);
        return replaceDownloadInfo(info);
    }

    /**
     * 替换已下载的文件记录
     *
     * @param info 下载信息数据
     * @return
     */
    public boolean replaceDownloadInfo(DownloadInfo info) {
        // Same write as insertDownloadInfo, but without the null check on info.
        boolean isSuccess = false;
        try {
            getDbHelper();
            SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
            ContentValues values = toContentValues(info);
            long rowId = db.insertWithOnConflict("lezhuan_download", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
            db.close();
            isSuccess = rowId != -1;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 根据url查找下载记录 一般url没有重复的 也只会查到一条记录
     *
     * @param url
     * @return
     */
    public DownloadInfo queryByUrl( String url) {
        getDbHelper();
        try {
            SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM lezhuan_download where url=?",
                    new String[]{url + ""});
            if (c != null && c.moveToNext()) {
                DownloadInfo info = cursorToInfo(c);
                c.close();
                db.close();
                return info;
            } else {
                if (c != null) {
                    c.close();
                }
                db.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断url列等于给定值的下载记录是否存在
     *
     * @param id
     * @return
     */
    public boolean hasRecord(long id) {
        boolean hasRecord = false;
        try {
            getDbHelper();
            SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM lezhuan_download where url=?",
                    new String[]{id + ""});
            if (c != null) {
                hasRecord = c.moveToNext();
                c.close();
                db.close();
            } else {
                db.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return hasRecord;
    }

    /**
     * 获取最后保存的一条下载记录
     *
     * @return
     */
    public DownloadInfo getLastDownloadInfo() {
        try {
            getDbHelper();
            SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM lezhuan_download", null);
            // The query has no ORDER BY, so "last" means the last row in the order SQLite returns
            // them.
            if (c != null && c.moveToLast()) {
                DownloadInfo info = cursorToInfo(c);
                c.close();
                db.close();
                return info;
            } else {
                if (c != null) {
                    c.close();
                }
                db.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取总的条数
     *
     * @return
     */
    public long getCount() {
        try {
            getDbHelper();
            SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM lezhuan_download", null);
            if (c != null) {
                // COUNT(*) always yields one row, so column 0 holds the count, which is 0 for an
                // empty table.
                c.moveToFirst();
                long count = c.getLong(0);
                c.close();
                db.close();
                return count;
            } else {
                db.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取全部下载记录 按更新时间倒序排序
     *
     * @return
     */
    public List<DownloadInfo> getAllSorted() {
        getDbHelper();
        SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM lezhuan_download", null);
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        if (c != null) {
            while (c.moveToNext()) {
                DownloadInfo info = cursorToInfo(c);
                list.add(info);
            }
            c.close();
        }
        db.close();
        // Sorted in memory after the database is closed; update times 5 and 9 come out as 9, 5.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object object, Object another) {
                DownloadInfo a = (DownloadInfo) object;
                DownloadInfo b = (DownloadInfo) another;

                return compareInfo(a, b);
            }

            public int compareInfo(DownloadInfo a, DownloadInfo b) {
                // Newest update_time first; equal times return 0.
                return (b.getUpdateTime()) > (a.getUpdateTime()) ? 1
                        : ((b.getUpdateTime()) < (a.getUpdateTime()) ? -1 : 0);
            }
        });

        return list;
    }

    /**
     * 删除指定的下载记录
     *
     * @param url 原始的下载地址
     * @return
     */
    public boolean deleteByUrl(String url) {
        getDbHelper();
        SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        int count = db.delete("lezhuan_download",
                "url=?", new String[]{url + ""});
        db.close();
        return count > 0;
    }

    /**
     * 删除全部的下载记录  包括正在下载的任务
     *
     * @return
     */
    public boolean deleteAll() {
        getDbHelper();
        SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        // A null where clause deletes every row; count is the number of rows removed.
        int count = db.delete("lezhuan_download", null, null);
        db.close();
        return count > 0;
    }


    /**
     * Returns null for a null info; id is not written.
     */
    private ContentValues toContentValues(DownloadInfo info) {
        ContentValues values = null;
        if (info != null) {
            values = new ContentValues();
            values.put("url", info.getUrl());
            values.put("current_length", info.getCurrentLength());
            values.put("total_length", info.getTotalLength());
            values.put("file_name", info.getFileName());
            values.put("update_time", info.getUpdateTime());
            values.put("progress", info.getProgress());
        }
        return values;
    }

    private DownloadInfo cursorToInfo(Cursor c) {
        // Positions 0 to 6 follow the table's column order under SELECT *: id, url,
        // current_length, total_length, file_name, update_time, progress. The id read here is not
        // set on the info, so its getId returns 0.
        long id = c.getLong(0);
        String url = c.getString(1);
        long currentLength = c.getLong(2);
        long totalLength = c.getLong(3);
        String fileName = c.getString(4);
        long updateTime = c.getLong(5);
        int progress = c.getInt(6);
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setCurrentLength(currentLength);
        info.setTotalLength(totalLength);
        info.setFileName(fileName);
        info.setUpdateTime(updateTime);
        info.setProgress(progress);
        return info;
    }


    public String md5(String content) {
        // Returns "" for null or empty input instead of hashing it.
        return TextUtils.isEmpty(content) ? "" : Md5Utils.getInstance().md5(content);
    }

    public static String getFileName(String url){
        // Same last-'/' rule as ApkDownloadManager.getFileName; updateDownloadInfo uses it to fill
        // file_name.
        return TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf("/") + 1);
    }

    public void onDestroy() {
        // Closes and clears the helper, then drops the singleton so the next getInstance starts
        // over.
        if (dbHelperRef != null && dbHelperRef.get() != null) {
            dbHelperRef.get().close();
            dbHelperRef.clear();
        }
        instance = null;
    }
}
