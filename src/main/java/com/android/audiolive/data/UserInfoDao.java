/*
 * Stores UserInfo records in a local SQLite table named user_info and reads them back through one
 * lazily created instance. Each public data method calls ensureDbHelper, opens the writable
 * database from the helper, runs one statement, and closes the database before it returns.
 * toContentValues and toUserInfo convert between UserInfo and table rows; toUserInfo reads columns
 * by position. onDestroy closes the helper and drops the singleton, so the next getInstance builds
 * a new DAO with a new helper.
 */
package com.android.audiolive.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.main.bean.UserInfo;
import com.android.audiolive.molde.UserDatabaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息存储管理
 */
public class UserInfoDao {

    /**
     * Creates the instance on the first call. Because onDestroy sets sInstance back to null, the
     * next call after it creates another instance.
     */
    public static synchronized UserInfoDao getInstance() {
        synchronized (UserInfoDao.class) {
            if (null == sInstance) {
                sInstance = new UserInfoDao();
            }
            return sInstance;
        }
    }


    private static volatile UserInfoDao sInstance = null;

    private UserInfoDao() {
    }

    /**
     * The helper is also held strongly in dbHelper, so it stays reachable while in use. Every public method calls
     * ensureDbHelper() first so that a cleared reference is rebuilt before use.
     */
    private UserDatabaseHelper dbHelper;

    /**
     * This initializer runs during construction. It finds dbHelperRef still null, so
     * ensureDbHelper builds the helper and stores it in both fields. The assignment then stores
     * the same reference again.
     */
    private WeakReference<UserDatabaseHelper> dbHelperRef = ensureDbHelper();

    /**
     * Rebuilds the helper only when no reference exists or the reference has been cleared, as
     * onDestroy does. After this call returns, dbHelperRef.get() is non-null.
     */
    private synchronized WeakReference<UserDatabaseHelper> ensureDbHelper() {
        if (null == dbHelperRef || null == dbHelperRef.get()) {
            dbHelper = new UserDatabaseHelper(
                    AudioApplication.getInstance().getContext());
            dbHelperRef = new WeakReference<UserDatabaseHelper>(dbHelper);
        }
        return dbHelperRef;
    }


    public boolean save(UserInfo info) {
        return insert(info);
    }

    /**
     * A null info returns false without opening the database. save is only an alias for this
     * method.
     */
    public boolean insert(UserInfo info) {
        boolean result = false;
        try {
            if (null != info) {
                ensureDbHelper();
                SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
                final ContentValues values = toContentValues(info);
                // With CONFLICT_REPLACE, a row that breaks a unique constraint of the table is
                // replaced rather than rejected. This lets a repeated login overwrite the stored
                // account.
                db.insertWithOnConflict("user_info", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                values.clear();
                db.close();
                // true means no RuntimeException was thrown. The row id that insertWithOnConflict
                // returns is not inspected.
                result = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Only the first matching row is converted. When no row matches, the method returns null. The
     * cursor and the database are closed on both branches.
     */
    public UserInfo getUserById(String userid) {
        ensureDbHelper();
        SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM user_info where userid=?", new String[]{userid});
        UserInfo info = null;
        if (null != cursor && !cursor.isClosed() && cursor.moveToNext()) {
            info = toUserInfo(cursor);
            cursor.close();
            db.close();
        } else {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return info;
    }

    /**
     * moveToNext returns true exactly when the query produced at least one row. That makes it the
     * existence test here.
     */
    public boolean hasUser(String userid) {
        ensureDbHelper();
        SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM user_info where userid=?", new String[]{userid});
        boolean result = false;
        if (null != cursor && !cursor.isClosed()) {
            result = cursor.moveToNext();
            if (!cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        } else {
            db.close();
        }
        return result;
    }

    /**
     * Returns an empty list, never null, when the table has no rows.
     */
    public List<UserInfo> getAllUsers() {
        ensureDbHelper();
        SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM user_info", null);
        List<UserInfo> list = new ArrayList<UserInfo>();
        if (null != cursor && !cursor.isClosed()) {
            while (cursor.moveToNext()) {
                UserInfo di = toUserInfo(cursor);
                list.add(di);
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * Returns true when at least one row was removed. Unlike deleteAllUsers, this method catches
     * nothing, so database exceptions reach the caller.
     */
    public boolean deleteUser(String userid) {
        ensureDbHelper();
        SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        int result = db.delete("user_info", "userid=?", new String[]{userid});
        db.close();
        return result > 0;
    }

    /**
     * Returns false both when the table was already empty and when a RuntimeException was caught.
     */
    public boolean deleteAllUsers() {
        boolean result = false;
        try {
            ensureDbHelper();
            SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
            int count = db.delete("user_info", null, null);
            db.close();
            result = count > 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a null info. insert checks for null before it calls this method.
     */
    private ContentValues toContentValues(UserInfo info) {
        final ContentValues cv = null != info ? new ContentValues() : null;
        if (null != info) {
            cv.put("userid", info.getUserid());
            cv.put("phone", info.getPhone());
            cv.put("avatar", info.getAvatar());
            cv.put("user_token", info.getUser_token());
            cv.put("nickname", info.getNickname());
            cv.put("age", info.getAge());
            cv.put("sex", info.getSex());
            cv.put("city", info.getCity());
            cv.put("parent_id", info.getParent_id());
            cv.put("birthday", info.getBirthday());
            cv.put("singture", info.getSingture());
        }
        return cv;
    }

    /**
     * Reads columns by position, so the table must keep this order: a numeric id in column 0,
     * which is read and discarded, then userid through singture in columns 1 to 11. If the table
     * layout were reordered, every value would shift into the wrong setter.
     */
    private UserInfo toUserInfo(Cursor cursor) {
        int index = 0;
        long id = cursor.getLong(index++); //序号
        String userid = cursor.getString(index++);
        String phone = cursor.getString(index++);
        String avatar = cursor.getString(index++);
        String user_token = cursor.getString(index++);
        String nickname = cursor.getString(index++);
        String age = cursor.getString(index++);
        String sex = cursor.getString(index++);
        String city = cursor.getString(index++);
        String parent_id = cursor.getString(index++);
        String birthday = cursor.getString(index++);
        String singture = cursor.getString(index++);
        UserInfo info = new UserInfo();
        info.setUserid(userid);
        info.setPhone(phone);
        info.setAvatar(avatar);
        info.setUser_token(user_token);
        info.setNickname(nickname);
        info.setAge(age);
        info.setSex(sex);
        info.setCity(city);
        info.setParent_id(parent_id);
        info.setBirthday(birthday);
        info.setSingture(singture);
        return info;
    }

    /**
     * After clear(), a later ensureDbHelper sees get() return null and builds a new helper, even
     * though the dbHelper field still holds the closed one.
     */
    public void onDestroy() {
        if (null != dbHelperRef && null != dbHelperRef.get()) {
            dbHelperRef.get().close();
            dbHelperRef.clear();
        }

        sInstance = null;
    }

}
