/*
 * Holds the logged-in user's profile, token, role and balance in memory, mirrors part of it to
 * shared preferences and the local user table, and forwards network requests to a MainPresenter.
 * One instance is created on the first getInstance call, and its constructor restores the user id,
 * token, nickname, avatar and phone from preferences. saveLoginInfo fills and persists the fields
 * from a login response. login wraps a presenter request so that a LoginInfo is saved before the
 * caller's callback runs, and logout clears the fields, the preferences and the stored rows. The
 * class also builds a chat URL from the profile and posts device details as a form.
 */
package com.android.audiolive.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.main.api.DataContract.DataCallback;
import com.android.audiolive.main.api.DataContract.DataView;
import com.android.audiolive.main.bean.ActionLogInfo;
import com.android.audiolive.main.presenter.MainPresenter;
import com.android.audiolive.molde.BUILD_TYPE;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.bean.StudnetSetingInfo;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSession implements DataView {
    public static final String TAG = UserSession.class.getSimpleName();

    /**
     * The method-level lock and the inner class lock use the same monitor, so creation happens at
     * most once per process. This class never resets sInstance.
     */
    public static synchronized UserSession getInstance() {
        synchronized (UserSession.class) {
            if (null == sInstance) {
                sInstance = new UserSession();
            }
        }
        return sInstance;
    }

    private static volatile UserSession sInstance = null;


    private String mUserId = "";
    private String nickName = "";
    private String phone = "";
    private String avatar = "";
    private String userToken = "";
    /**
     * These defaults hold until a login response or a setter changes them. loadPrefs does not
     * restore online, type, age or sex, so after a restart they fall back to these values.
     */
    private String online = "0";
    private String type = "0";
    private String age = "0";
    private String sex = "m";


    private long coins;
    private String money;
    private MainPresenter model;


    /**
     * If loadPrefs or the presenter setup throws, the instance is still created. In that case
     * model may be null, and getModel later builds a presenter without calling setView.
     */
    private UserSession() {
        try {
            loadPrefs();
            model = new MainPresenter();
            model.setView(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rereads the five persisted values, overwriting anything set in memory since the last save.
     */
    public synchronized void init() {
        loadPrefs();
        LogUtil.d(TAG, "USERID:" + mUserId);
    }

    /**
     * info must not be null, because getUser_token is called on it first.
     */
    public void saveLoginInfo(LoginInfo info) {
        // The token is written to preferences and to the userToken field, so a new login
        // replaces an older token in memory. An empty token leaves the stored one unchanged.
        if (!TextUtils.isEmpty(info.getUser_token())) {
            SharedPreferencesUtil.getInstance().putString2("user_token", info.getUser_token());
            userToken = info.getUser_token();
        }
        // An empty or missing instrument list keeps the current one, so the defaults from
        // getInstruments stay in use.
        if (info.getInstruments() != null && info.getInstruments().size() > 0) {
            instruments = info.getInstruments();
        }
        if (info.getAccount() != null) {

            info.getAccount().setUser_token(info.getAccount().getUser_token());

            setUserId(info.getAccount().getUserid());
            setNickName(info.getAccount().getNickname());
            setPhone(info.getAccount().getPhone());
            setAvatar(info.getAccount().getAvatar());
            setAge(info.getAccount().getAge());
            setSex(info.getAccount().getSex());

            // Only these four account fields, together with the token, go to preferences, matching
            // the keys that loadPrefs reads. Age and sex live only in memory.
            SharedPreferencesUtil.getInstance().putString2("user_id", info.getAccount().getUserid());
            SharedPreferencesUtil.getInstance().putString2("nickname", info.getAccount().getNickname());
            SharedPreferencesUtil.getInstance().putString2("avatar", info.getAccount().getAvatar());
            SharedPreferencesUtil.getInstance().putString2("phone", info.getAccount().getPhone());
        }
        if (info.getMoney() != null) {
            setMoney(info.getMoney().getMoney());
            // coins arrives as a string and is converted with parseLong from FileNameUtils before
            // it is stored as a long.
            setCoins(FileNameUtils.getInstance().parseLong(info.getMoney().getCoins()));
        }
        if (info.getRole() != null) {
            setType(info.getRole().getType());
            setOnline(info.getRole().getOnline());
        }
        // When getAccount() is null, insert returns false without touching the database.
        UserInfoDao.getInstance().save(info.getAccount());
    }

    private void loadPrefs() {

        mUserId = SharedPreferencesUtil.getInstance().getString("user_id");
        userToken = SharedPreferencesUtil.getInstance().getString("user_token");
        nickName = SharedPreferencesUtil.getInstance().getString("nickname");
        avatar = SharedPreferencesUtil.getInstance().getString("avatar");
        phone = SharedPreferencesUtil.getInstance().getString("phone");
    }

    /**
     * Returns a new empty map on each call.
     */
    public Map<String, String> getHeaders() {

        return new HashMap<String, String>();
    }


    public void logout() {
        // The offline request carries the user id and token, so it goes before they are cleared.
        if (isTeacherBuild()) {
            // isTeacherBuild always returns true, so this presenter request is always sent during
            // logout, with no callback.
            requestProfile(null);
        }
        mUserId = "";
        nickName = "";
        avatar = "";
        userToken = "";
        phone = "";
        // age, sex, money, coins and instruments keep their values here; only the fields listed
        // are reset.
        type = "0";
        online = "0";
        AudioApplication.getInstance().setUnLogin(true);
        SharedPreferencesUtil.getInstance().removeAll();
        UserInfoDao.getInstance().deleteAllUsers();
        IMManager.getInstance().onDestroy();
    }

    private List<LoginInfo.InstrumentsBean> instruments;

    /**
     * Lazily fills the list with three default entries, ids "1", "2" and "3". The method returns
     * the field itself, so a caller that changes the list changes the session's copy.
     */
    public List<LoginInfo.InstrumentsBean> getInstruments() {
        if (instruments == null) {
            instruments = new ArrayList<>();

            LoginInfo.InstrumentsBean instrumentsBea = new LoginInfo.InstrumentsBean();
            instrumentsBea.setId("1");
            instrumentsBea.setName("小提琴");
            instruments.add(instrumentsBea);

            instrumentsBea = new LoginInfo.InstrumentsBean();
            instrumentsBea.setId("2");
            instrumentsBea.setName("中提琴");
            instruments.add(instrumentsBea);

            instrumentsBea = new LoginInfo.InstrumentsBean();
            instrumentsBea.setId("3");
            instrumentsBea.setName("大提琴");
            instruments.add(instrumentsBea);

        }
        return instruments;
    }

    public void setInstruments(List<LoginInfo.InstrumentsBean> instruments) {
        this.instruments = instruments;
    }

    /**
     * Falls back to preferences only when the in-memory id is null or empty, and caches the
     * result.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = SharedPreferencesUtil.getInstance().getString("user_id");
        }
        return mUserId;
    }

    /**
     * An empty id is replaced by "0" before parsing. For example, after logout, "" becomes "0"
     * before it reaches parseInt.
     */
    public int getUid() {
        String uid = this.getUserId();
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        return FileNameUtils.getInstance().parseInt(uid);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }


    public String getImeil() {
        return "";
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Both null and "" are normalised to "0", and that value is stored back in the field.
     */
    public String getType2() {
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOnline2() {
        return online;
    }

    /**
     * Same fallback as getUserId: an empty token is reloaded from preferences and cached.
     */
    public String getUserToken() {
        if (TextUtils.isEmpty(userToken)) {
            userToken = SharedPreferencesUtil.getInstance().getString("user_token");
        }
        return userToken;
    }

    public void setUserToken(String token) {
        userToken = token;
    }

    /**
     * Reads the fields directly, without the preference fallback of the getters, and requires both
     * the id and the token to be non-empty.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(userToken);
    }

    public boolean isTeacherBuild() {
        // Both operands are the same literal, so this always returns true. isStudentBuild and
        // isDebugBuild compare different literals and always return false.
        return "com.android.audiolivet".equals("com.android.audiolivet");
    }

    public boolean isStudentBuild() {
        return "com.android.audiolivet".equals("com.android.audiolives");
    }

    public boolean isDebugBuild() {
        return "com.android.audiolivet".equals("com.android.audiolived");
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * With the constant checks above, the debug and student tests fail and the teacher test
     * succeeds, so this returns TEACHER. The final DEBUG return is reached only if all three tests
     * fail.
     */
    public BUILD_TYPE getBuildType() {
        if (isDebugBuild()) {
            return BUILD_TYPE.DEBUG;
        }
        if (isStudentBuild()) {
            return BUILD_TYPE.STUDENT;
        }
        if (isTeacherBuild()) {
            return BUILD_TYPE.TEACHER;
        }
        return BUILD_TYPE.DEBUG;
    }

    public String getChatUrl() {
        String url = "https://chat.xiankefu.com/?bid=YOUR_BID&pageType=mobile";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch does not fire in
            // practice and the data parameter is always appended.
            url += "&data=" + URLEncoder.encode(getChatParams(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Builds a JSON object by string concatenation. A null field appears as the text null inside
     * quotes. Sex "m" maps to the first label, and any other value, including null, maps to the
     * second.
     */
    public String getChatParams() {
        String nickName=getNickName();
        String phone=getPhone();
        String avatar=getAvatar();
        String sex="m".equals(getSex())?"男":"女";
        String age=getAge();
        String params="{\"nickname\":\""+nickName+"\","+"\"mobile\":\""+phone+"\","+"\"avatar\":\""+avatar+"\","+"\"sex\":\""+sex+"\","+"\"age\":\""+age+"\"}";
        return params;
    }

    /**
     * Presenter notifications to this view are ignored. Results reach callers only through the
     * DataCallback passed to each request.
     */
    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String name, String msg) {

    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getCoins2() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }


    /**
     * Recreates the presenter only when it is null. onDestroy does not null it, so after destroy
     * this returns the same destroyed presenter.
     */
    private MainPresenter getModel() {
        if (null == model) {
            model = new MainPresenter();
        }
        return model;
    }


    /**
     * Each method from here to submitForm forwards its arguments to one presenter overload. The
     * overload is chosen by the argument types, not by the wrapper's name.
     */
    public void queryUser(DataCallback callback) {
        getModel().submit(callback);
    }

    public void postForm(Map<String, String> params, DataCallback callback) {
        getModel().submit(params, callback);
    }


    public void queryOrders(DataCallback callback) {
        getModel().fetch(callback);
    }

    public void requestLogin(DataCallback callback) {
        login(callback);
    }


    /**
     * Only a non-null LoginInfo result is saved and passed on. Any other success value reaches
     * neither the session nor the callback. Failures are forwarded unchanged, and a null callback
     * is allowed.
     */
    public void login(final DataCallback callback) {
        getModel().refresh(new DataCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (null != obj && obj instanceof LoginInfo) {
                    LoginInfo info = (LoginInfo) obj;
                    UserSession.this.saveLoginInfo(info);
                    if (null != callback) {
                        callback.onSuccess(info);
                    }
                }
            }

            @Override
            public void onFailure(String code, String desc) {
                if (null != callback) {
                    callback.onFailure(code, desc);
                }
            }
        });
    }

    public void sendPair(String num1, String num2, DataCallback callback) {
        getModel().submit(num1, num2, callback);
    }

    public void queryById(String id, DataCallback callback) {
        getModel().submit(id, callback);
    }

    public void saveSetting(StudnetSetingInfo info, DataCallback callback) {
        getModel().submit(info, callback);
    }

    public void reportLocation(double latitude, double longitude, float radio, String city, DataCallback callback) {
        getModel().submit(latitude, longitude, radio, city, callback);
    }

    public void logAction(int type, ActionLogInfo action, String avatar, DataCallback callback) {
        getModel().submit(type, action, avatar, callback);
    }

    public void uploadObject(UploadObjectInfo obj, DataCallback callback) {
        getModel().submit(obj, callback);
    }

    public void requestRefresh(DataCallback callback) {
        getModel().remove(callback);
    }

    public void queryByName(String name, DataCallback callback) {
        getModel().remove(name, callback);
    }

    public void queryByToken(String token, DataCallback callback) {
        getModel().refresh(token, callback);
    }

    public void queryByPhone(String phone, DataCallback callback) {
        getModel().fetch(phone, callback);
    }

    public void requestFeed(DataCallback callback) {
        getModel().update(callback);
    }

    public void queryByCode(String code, DataCallback callback) {
        getModel().update(code, callback);
    }

    public void requestProfile(DataCallback callback) {
        getModel().finish(callback);
    }

    public void queryByKey(String key, DataCallback callback) {
        getModel().finish(key, callback);
    }

    public void requestSchedule(DataCallback callback) {
        getModel().query(callback);
    }

    public void queryByGroup(String group, DataCallback callback) {
        getModel().query(group, callback);
    }

    public void requestBalance(DataCallback callback) {
        getModel().check(callback);
    }

    public void queryByTag(String tag, DataCallback callback) {
        getModel().check(tag, callback);
    }

    public void queryByIndex(int index, DataCallback callback) {
        getModel().submit(index, callback);
    }

    public void requestHistory(DataCallback callback) {
        getModel().cancel(callback);
    }

    public void queryByAlias(String alias, DataCallback callback) {
        getModel().cancel(alias, callback);
    }

    public void requestNotices(DataCallback callback) {
        getModel().retry(callback);
    }

    public void queryByOwner(String owner, DataCallback callback) {
        getModel().retry(owner, callback);
    }

    public void queryPair(String left, String right, DataCallback callback) {
        getModel().fetch(left, right, callback);
    }

    public void queryTriple(String left, String middle, DataCallback callback) {
        getModel().refresh(left, middle, callback);
    }

    public void queryPaged(String method, String payload, int size, DataCallback callback) {
        getModel().submit(method, payload, size, callback);
    }

    public void queryByIdAndCode(String id, String code, DataCallback callback) {
        getModel().update(id, code, callback);
    }

    public void queryByRange(String from, String to, DataCallback callback) {
        getModel().remove(from, to, callback);
    }

    public void submitForm(String first, String second, String third, String fourth, DataCallback callback) {
        getModel().submit(first, second, third, fourth, callback);
    }


    /**
     * Releases the presenter, but the singleton and the profile fields stay in place.
     */
    public void onDestroy() {
        if (null != model) {
            model.destroy();
        }
    }

    public void reportDeviceInfo(Context ctx) {
        try {

            // 电话状态信息
            TelephonyManager monitor = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // 网络状态信息
            ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // When no network is active, netInfo is null. The getType call below then throws, the
            // catch swallows the exception, and no report is posted.
            NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
            String cpuName = FileNameUtils.getInstance().getCpuName();
            long totalMemory = getTotalMemory();
            int screenWith = ScreenUtils.getInstance().getScreenWidth();
            int screenHeight = ScreenUtils.getInstance().getScreenHeight();
            // The equipment id is the MD5 of the brand, model, OS release, CPU name, screen size
            // and serial joined without separators. The same device therefore produces the same id
            // on each call, unless the OS release changes.
            String equipmentid = FileNameUtils.getInstance().getMD5(Build.BRAND + Build.MODEL + Build.VERSION.RELEASE + cpuName + screenWith + screenHeight + Build.SERIAL);
            Map<String, String> params = new HashMap<String, String>();
            params.put("app_id", "0");
            params.put("brand", Build.BRAND);
            params.put("product_type", Build.MODEL);
            params.put("operator", monitor.getSimOperatorName());
            params.put("system_version", Build.VERSION.RELEASE);
            params.put("memory_stick", FileNameUtils.getInstance().formatSize(totalMemory));
            params.put("cpu", cpuName);
            params.put("px_width", FileNameUtils.getInstance().intToString(screenWith));
            params.put("px_height", FileNameUtils.getInstance().intToString(screenHeight));
            params.put("network", FileNameUtils.getInstance().intToString(netInfo.getType()));
            params.put("serial", Build.SERIAL);
            params.put("imeil", UserSession.getInstance().getImeil());
            params.put("equipment_id", equipmentid);


            // Sent with a null callback, so the result of the post is neither observed nor
            // reported.
            postForm(params, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The first line of /proc/meminfo is the MemTotal entry in kB. The loop keeps only its digits
     * and multiplies by 1024 to get bytes. For example, "MemTotal: 3809044 kB" yields 3809044 ×
     * 1024 = 3900461056. Any read error leaves the result at 0.
     */
    private long getTotalMemory() {
        long totalMemory = 0;
        String str1 = "/proc/meminfo";// 系統內存信息文件
        String str2 = "";
        try {
            FileInputStream fis = new FileInputStream(new File(str1));
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(fis));
            if ((str2 = localBufferedReader.readLine()) != null) {
                char[] arrayOfChar = str2.toCharArray();
                StringBuffer localStringBuffer = new StringBuffer();
                for (char c : arrayOfChar) {
                    if ((c >= '0') && (c <= '9')) {
                        localStringBuffer.append(c);
                    }
                }
                totalMemory = FileNameUtils.getInstance().parseLong(localStringBuffer.toString()) * 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory;
    }
}
