/*
 * Turns the main screen's DataPresenter calls into HTTP requests through ApiRequest and reports
 * each outcome to the DataCallback passed in. Most methods start from buildParams(url) and add
 * their own fields. Each names the expected ResultInfo payload with a Gson TypeToken, sends the
 * request with the inherited headers and debug and encryption flags, and mostly observes the reply
 * on the Android main thread. A reply counts as success only when its code is the string "1";
 * transport errors and null replies become failure code "-1". Some replies also update shared
 * state: the ApiConfig base URL, UserSession coins and money, a SharedPreferences activation flag,
 * and ApplicationManager broadcasts.
 */
package com.android.audiolive.main.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.bean.PostLiveCourseResult;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.bean.UserConfig;
import com.android.audiolive.bean.VersionInfo;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.ApiConfig;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract.DataCallback;
import com.android.audiolive.main.api.DataContract.DataPresenter;
import com.android.audiolive.main.api.DataContract.DataView;
import com.android.audiolive.main.bean.ActionLogInfo;
import com.android.audiolive.main.bean.BannerInfo;
import com.android.audiolive.main.bean.HostInfo;
import com.android.audiolive.main.bean.OnlineSetting;
import com.android.audiolive.main.bean.UserInfo;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;
import com.android.audiolive.student.bean.StudnetSetingInfo;
import com.android.audiolive.upload.bean.UploadAuthenticationInfo;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.comlib.bean.AppConfigInfo;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.utils.ChannelUtils;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

/**
 * Implements the overloaded verbs of DataPresenter: submit, fetch, refresh, remove, update,
 * finish, query, check, cancel and retry. The parameter list of an overload, not its verb, decides
 * which endpoint it calls, so read the URL getter inside a method before reusing it elsewhere.
 * Each method builds its own Subscriber, and its handleResult dispatches in the same way: a null
 * callback means nothing is reported, a null reply means "-1", and otherwise the server code
 * chooses onSuccess or onFailure. view, connectivityManager, debugMode, debugLog and
 * isEncryptResponse are not declared in this class; they are inherited.
 */
public class MainPresenter extends RxBasePresenter<DataView> implements DataPresenter<DataView> {


    /**
     * Looks up host information and, when the reply carries a non-empty wangzhuan value, installs
     * it as the ApiConfig base URL before the callback runs. Any code that reads ApiConfig
     * afterwards sees the new base. This is the only method here that calls subscribeOn, so the
     * request work runs on the Rx io scheduler. The reply is still delivered on the main thread.
     */
    @Override
    public void submit(final DataCallback callback) {
        // The empty anonymous subclass keeps the full generic type ResultInfo<HostInfo> available
        // at runtime, so the JSON parser can build the nested payload. A plain class literal would
        // lose the type argument. Every method in this class declares its reply type the same way.
        Type type = new TypeToken<ResultInfo<HostInfo>>() {
        }.getType();
        String url = "https://host.example";
        // Uses the four-argument requestObject overload, so none of the getHeaders(), debugMode,
        // debugLog or isEncryptResponse values used by the other requests are passed. The fixed
        // URL also does not come from ApiUrls, so a base URL change made here does not alter the
        // address of this lookup itself.
        addSubscription(ApiRequest.create().requestObject(url, type, null, false)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<HostInfo>>() {
                @Override
                public void onCompleted() {
                }

                // In RxJava, onError ends the stream and onCompleted is not called after it, so
                // the failure callback here is the only report the caller gets for a network or
                // parsing error.
                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<HostInfo> result) {
                    handleResult(result);
                }

                // Dispatch order: return early when there is no callback, treat a null reply as a
                // network failure, and only then look at the server code. "1".equals(...) is
                // written with the literal first, so a null code falls into the failure branch
                // instead of throwing.
                public void handleResult(ResultInfo<HostInfo> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                HostInfo hostInfo = result.getData();
                                if (hostInfo != null) {
                                    // TextUtils.isEmpty is true for both null and "", so an absent
                                    // or blank value leaves the previously configured base URL
                                    // untouched.
                                    if (!TextUtils.isEmpty(hostInfo.getWangzhuan())) {
                                        ApiConfig.getInstance().setBaseUrl(hostInfo.getWangzhuan());
                                    }
                                }
                                // onSuccess fires for every "1" reply, even when the payload is
                                // null, so the callback must accept a null HostInfo.
                                callback.onSuccess(hostInfo);
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }


    /**
     * Sends an activation request with exactly the map the caller supplies. Unlike most methods
     * here, it does not pass through buildParams, so any common fields the server expects must
     * already be in infoMap.
     */
    @Override
    public void submit(Map<String, String> infoMap, final DataCallback callback) {
        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getActivationUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<JSONObject>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<JSONObject> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<JSONObject> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                // The activation flag is written before onSuccess, so a callback
                                // that reads "sp_first_activation" already sees 1. The flag is
                                // only written for a "1" reply; a failure leaves any earlier value
                                // in place.
                                SharedPreferencesUtil.getInstance().putInt("sp_first_activation", 1);
                                if (callback != null) {
                                    callback.onSuccess(result.getMsg());
                                }
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            // A null reply here reports an activation-specific message instead of
                            // the network message used by onError, although the code is still
                            // "-1".
                            callback.onFailure("-1", "激活失败");
                        }
                    }
                }

            }));
    }

    /**
     * Requests the user-info endpoint but hands only the reply's message string to onSuccess. The
     * parsed JSONObject payload is ignored, so callers that need user data get it from the
     * auto-login call instead.
     */
    @Override
    public void fetch(final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getUserInfoUrl());
        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUserInfoUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<JSONObject>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<JSONObject> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<JSONObject> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                callback.onSuccess(result.getMsg());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            // For a null reply this method uses its own short
                            // communication-failure text rather than the network-check message
                            // used elsewhere.
                            callback.onFailure("-1", "通信失败");
                        }
                    }
                }

            }));
    }


    /**
     * Performs auto-login with the common parameters only, so the credentials must already be
     * present in whatever buildParams adds. A successful login delivers the UserInfo object itself
     * to onSuccess.
     */
    @Override
    public void refresh(final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getAutoLoginUrl());
        Type type = new TypeToken<ResultInfo<UserInfo>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getAutoLoginUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<UserInfo>>() {
                // This is the only subscriber in the class that tells the view it has finished.
                // Because RxJava never calls onCompleted after onError, view.complete() runs only
                // after a normal reply, and it is skipped when view is null.
                @Override
                public void onCompleted() {
                    if (view != null) {
                        view.complete();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "登录失败：请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<UserInfo> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<UserInfo> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                // A "1" code with no UserInfo is turned into a failure with code
                                // "-1" and a message about malformed server data, so onSuccess
                                // here is always called with a non-null UserInfo.
                                if (result.getData() != null) {
                                    callback.onSuccess(result.getData());
                                } else {
                                    callback.onFailure("-1", "服务器返回数据格式不正确");
                                }
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Asks the server to send a code to a phone number, adding country and phone to the common
     * parameters. Either value may be null and is put into the map unchanged.
     */
    @Override
    public void submit(String country, String phone, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getSendCodeUrl());
        infoMap.put("country", country);
        infoMap.put("phone", phone);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getSendCodeUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            // Success needs both a "1" code and a payload. A "1" reply without
                            // data falls through to onFailure, which then receives code "1"
                            // together with the server message, so callers should not treat the
                            // code alone as the reason.
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));

    }

    /**
     * Uploads the student settings held in info. info must be non-null, because its getters are
     * called without a check. Each field is sent only when it holds text, so a partial object
     * updates only the fields it carries.
     */
    @Override
    public void submit(StudnetSetingInfo info, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getUploadUserInfoUrl());

        // For example, with nickname "" and sex "1", only "sex" is added next to the common
        // parameters. The server then receives no nickname key at all, rather than an empty one.
        if (!TextUtils.isEmpty(info.getInstrument_id())) {
            infoMap.put("instrument_id", info.getInstrument_id());
        }
        if (!TextUtils.isEmpty(info.getNickname())) {
            infoMap.put("nickname", info.getNickname());
        }
        if (!TextUtils.isEmpty(info.getSex())) {
            infoMap.put("sex", info.getSex());
        }
        if (!TextUtils.isEmpty(info.getAge())) {
            infoMap.put("age", info.getAge());
        }
        if (!TextUtils.isEmpty(info.getBirthday())) {
            infoMap.put("birthday", info.getBirthday());
        }
        if (!TextUtils.isEmpty(info.getCity())) {
            infoMap.put("city", info.getCity());
        }
        if (!TextUtils.isEmpty(info.getExperience())) {
            infoMap.put("experience", info.getExperience());
        }
        if (!TextUtils.isEmpty(info.getTextbook())) {
            infoMap.put("textbook", info.getTextbook());
        }

        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        // Unlike most methods here, this chain has no observeOn step, so the callback runs on
        // whatever thread ApiRequest emits on. A callback that touches views must switch to the
        // main thread itself.
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUploadUserInfoUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .subscribe(new Subscriber<ResultInfo<JSONObject>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<JSONObject> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<JSONObject> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));

    }

    /**
     * Reports the device position. Longitude, latitude and radius are converted to strings by
     * FileNameUtils, and full_city is sent as "location" without any check.
     */
    @Override
    public void submit(double longitude, double latitude, float radius, String full_city, final DataCallback callback) {
        // The map is built for the position URL first, and the four location keys are added on
        // top. If buildParams ever returned one of these keys, the value put here would replace
        // it.
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getReportPositionUrl());
        infoMap.put("longitude", FileNameUtils.getInstance().doubleToString(longitude));
        infoMap.put("latitude", FileNameUtils.getInstance().doubleToString(latitude));
        infoMap.put("location", full_city);
        infoMap.put("radius", FileNameUtils.getInstance().floatToString(radius));
        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getReportPositionUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<JSONObject>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<JSONObject> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<JSONObject> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }


    /**
     * Sends one action-log record. Unlike the other calls, it builds its parameters by hand, packs
     * device, channel and network details into an ActionLogInfo, and sends that object as
     * URL-encoded JSON in a single "params" field next to actionType, url and userid.
     */
    @Override
    public void submit(int actionType, ActionLogInfo logInfo, String route, final DataCallback callback) {

        // A null logInfo is replaced by a new one, so callers may pass null and still get a full
        // record. A non-null logInfo is changed in place by the setters below.
        if (logInfo == null) {
            logInfo = new ActionLogInfo();
        }
        // A plain HashMap is used instead of buildParams, so only the keys put below are sent:
        // actionType, url, the optional userid and params.
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("actionType", FileNameUtils.getInstance().intToString(actionType));
        infoMap.put("url", route);//路由地址
        // userid is omitted entirely, rather than sent empty, when the session has no user id, for
        // example before login.
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            infoMap.put("userid", UserSession.getInstance().getUserId());
        }
        AppConfigInfo appConfigInfo = ChannelUtils.getInstance().loadChannelConfig(AudioApplication.getInstance().getContext());
        // When no channel configuration loads, site_id and soft_id keep whatever values logInfo
        // already had, which are the defaults for a new record.
        if (appConfigInfo != null) {
            logInfo.setSite_id(appConfigInfo.getSite_id());
            logInfo.setSoft_id(appConfigInfo.getSoft_id());
        }
        // Concatenating with "" turns the numeric version code into text, for example 12 becomes
        // "12", because the ActionLogInfo setter takes a string.
        logInfo.setVersion_code(FileNameUtils.getInstance().getVersionCode() + "");
        logInfo.setImeil(UserSession.getInstance().getImeil());
        logInfo.setBrand(Build.BRAND);
        logInfo.setModel(Build.MODEL);
        logInfo.setActionType(actionType);
        // The ConnectivityManager is fetched once from the application context and cached in the
        // inherited field, so later log calls reuse it.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) AudioApplication.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active. In that case networkType is
        // left unset instead of being given a value.
        if (networkInfo != null) {
            int type = networkInfo.getType();
            logInfo.setNetworkType(type);
        }
        Gson gson = new Gson();
        Type type = new TypeToken<ActionLogInfo>() {
        }.getType();
        // The same local variable type is reused. Here it holds the plain ActionLogInfo type for
        // serialising, and below it is reassigned to the reply type.
        String json = gson.toJson(logInfo, type);
        try {
            // Encoding turns the JSON into a single form-safe token. For example, {"a":1} becomes
            // %7B%22a%22%3A1%7D, and spaces (as in some brand names) become "+".
            String params = URLEncoder.encode(json, "UTF-8");
            infoMap.put("params", params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        // Unlike the other requests, this subscription is not passed to addSubscription. It uses
        // the four-argument overload without headers and subscribes with a single Action1, so only
        // replies that arrive reach handleResult.
        ApiRequest.create().requestObject(ApiUrls.getInstance().getLogUrl(), type, infoMap, false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultInfo<JSONObject>>() {
            @Override
            public void call(ResultInfo<JSONObject> result) {
                handleResult(result);
            }

            public void handleResult(ResultInfo<JSONObject> result) {
                if (callback != null) {
                    if (result != null) {
                        if ("1".equals(result.getCode()) && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(result.getCode(), result.getMsg());
                        }
                    } else {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }
            }
        });
    }

    /**
     * Requests upload credentials for a file described by uploadInfo. The file's MD5, the user id
     * and its source type are sent with the common parameters.
     */
    @Override
    public void submit(UploadObjectInfo uploadInfo, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getUploadTokenUrl());
        // A null uploadInfo sends empty strings for fileMd5 and file_type instead of throwing.
        // userid is always taken from the current session.
        infoMap.put("fileMd5", uploadInfo == null ? "" : uploadInfo.getFileMd5());
        infoMap.put("userid", UserSession.getInstance().getUserId());
        infoMap.put("file_type", uploadInfo == null ? "" : FileNameUtils.getInstance().intToString(uploadInfo.getFileSourceType()));
        Type type = new TypeToken<ResultInfo<UploadAuthenticationInfo>>() {
        }.getType();
        // The reply is observed on the io scheduler, not the main thread, so the callback runs off
        // the UI thread. The caller must post any view work back to the main thread.
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUploadTokenUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(rx.schedulers.Schedulers.io())
            .subscribe(new Subscriber<ResultInfo<UploadAuthenticationInfo>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<UploadAuthenticationInfo> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<UploadAuthenticationInfo> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                // The original upload object is attached to the returned
                                // credentials. onSuccess therefore receives both the token data
                                // and the file it belongs to, so the caller can start the upload
                                // from that one object. When uploadInfo was null, null is
                                // attached.
                                result.getData().setUploadInfo(uploadInfo);
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Fetches the user's money and coins. Before the callback runs, a successful reply is copied
     * into UserSession, so screens that read the session see the new balance.
     */
    @Override
    public void remove(final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getUserMoneyUrl());
        Type type = new TypeToken<ResultInfo<MoneyInfo>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUserMoneyUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<MoneyInfo>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<MoneyInfo> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<MoneyInfo> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                if (result.getData() != null) {
                                    // The session is updated before onSuccess, so a callback
                                    // reading UserSession already sees the fresh values. Coins
                                    // arrive as text and are stored as a long through
                                    // FileNameUtils.parseLong.
                                    UserSession.getInstance().setMoney(result.getData().getMoney());
                                    UserSession.getInstance().setCoins(FileNameUtils.getInstance().parseLong(result.getData().getCoins()));
                                }
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Posts vclass_id to the buy-vclass endpoint. When the reply carries a money block, the new
     * coin and money balances are written to UserSession before onSuccess.
     */
    @Override
    public void submit(String vclass_id, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getBuyVClassUrl());
        infoMap.put("vclass_id", vclass_id);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getBuyVClassUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                // The balance update is skipped when the reply has no money block,
                                // and the session keeps its old balance. The callback still
                                // receives the CallResult.
                                if (result.getData().getMoney() != null) {
                                    UserSession.getInstance().setCoins(FileNameUtils.getInstance().parseLong(result.getData().getMoney().getCoins()));
                                    UserSession.getInstance().setMoney(result.getData().getMoney().getMoney());
                                }
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Loads the details of one vclass by id and delivers the MicrosCourseVideoDetails payload.
     * Success requires a non-null payload.
     */
    @Override
    public void fetch(String vclass_id, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getBrowseVClassUrl());
        infoMap.put("vclass_id", vclass_id);
        Type type = new TypeToken<ResultInfo<MicrosCourseVideoDetails>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getBrowseVClassUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<MicrosCourseVideoDetails>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<MicrosCourseVideoDetails> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<MicrosCourseVideoDetails> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Posts vclass_id to the collect endpoint. A successful reply is followed by a broadcast so
     * that other screens can refresh their lists of collected courses.
     */
    @Override
    public void refresh(String vclass_id, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getCollectVClassUrl());
        infoMap.put("vclass_id", vclass_id);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCollectVClassUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                // The broadcast is sent after onSuccess, so the caller's own
                                // callback finishes first. The command string must match what
                                // observers compare against.
                                callback.onSuccess(result.getData());
                                //通知收藏课程信息更新
                                ApplicationManager.getInstance().notifyObservers("cmd_collect_course_changed");
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Posts vclass_id to the cancel-collect endpoint. It mirrors the collect call, including the
     * same "cmd_collect_course_changed" broadcast after a successful reply.
     */
    @Override
    public void remove(String vclass_id, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getCancelCollectUrl());
        infoMap.put("vclass_id", vclass_id);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCancelCollectUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                callback.onSuccess(result.getData());
                                //通知收藏课程信息更新
                                ApplicationManager.getInstance().notifyObservers("cmd_collect_course_changed");
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Calls the set-online endpoint with the common parameters only. Success depends on the code
     * alone, so onSuccess may receive a null OnlineSetting.
     */
    @Override
    public void update(final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getSetOnlineUrl());
        Type type = new TypeToken<ResultInfo<OnlineSetting>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getSetOnlineUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<OnlineSetting>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<OnlineSetting> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<OnlineSetting> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Calls the close-online endpoint. Any "1" reply is passed on, so onSuccess may receive a null
     * CallResult.
     */
    @Override
    public void finish(final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getCloseOnlineUrl());
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCloseOnlineUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Sends one heartbeat request and delivers the reply on the main thread. A "1" code is enough
     * for success, so the CallResult passed on may be null.
     */
    @Override
    public void query(final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getHeartbeatUrl());
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getHeartbeatUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                callback.onSuccess(result.getData());

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));

    }

    /**
     * Calls the same heartbeat URL as query(DataCallback), but the chain has no observeOn step.
     * The callback runs on whatever thread ApiRequest emits on, so it must not touch views
     * directly.
     */
    @Override
    public void check(final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getHeartbeatUrl());
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getHeartbeatUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));

    }

    /**
     * Calls the check-status endpoint with the common parameters only. As with the other status
     * calls, a "1" reply reaches onSuccess even without data.
     */
    @Override
    public void cancel(final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getCheckStatusUrl());
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCheckStatusUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Loads a page of online courses. page is sent as "zlength" and size as "plength", and each is
     * sent only when it holds text.
     */
    @Override
    public void fetch(String page, String size, DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getOnlineCourseUrl());
        // For example, page "2" with size "" sends only zlength=2, and the server applies its own
        // value for the missing size.
        if (!TextUtils.isEmpty(page)) {
            infoMap.put("zlength", page);
        }
        if (!TextUtils.isEmpty(size)) {
            infoMap.put("plength", size);
        }
        Type type = new TypeToken<ResultInfo<PostLiveCourseResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getOnlineCourseUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<PostLiveCourseResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<PostLiveCourseResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<PostLiveCourseResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                // The whole PostLiveCourseResult is passed on, and it can be null
                                // because only the code is checked.
                                callback.onSuccess(result.getData());

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));

    }

    /**
     * Posts teacher and flag to the attend-teacher endpoint and echoes flag back on success. The
     * payload is ignored, so the caller learns which action it requested without parsing the
     * reply.
     */
    @Override
    public void refresh(String teacher, final String flag, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getAttentTeacherUrl());
        infoMap.put("teacher", teacher);
        infoMap.put("flag", flag);
        Type type = new TypeToken<ResultInfo<PostLiveCourseResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getAttentTeacherUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<PostLiveCourseResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<PostLiveCourseResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<PostLiveCourseResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                // flag is final so that this inner class can return it. The value
                                // given is the one the caller sent, not anything read from the
                                // reply.
                                callback.onSuccess(flag);

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Uses the same endpoint and parameters as refresh(String, String, DataCallback), but returns
     * the caller's list position instead of the flag. An adapter can then update the row that
     * started the request. position is only echoed back, never sent to the server.
     */
    @Override
    public void submit(String teacher, final String flag, final int position, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getAttentTeacherUrl());
        infoMap.put("teacher", teacher);
        infoMap.put("flag", flag);
        Type type = new TypeToken<ResultInfo<PostLiveCourseResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getAttentTeacherUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<PostLiveCourseResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<PostLiveCourseResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<PostLiveCourseResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                // The int position is boxed when passed to onSuccess. The callback
                                // must read it back as an Integer.
                                callback.onSuccess(position);

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Sends an avatar reference as "avatar" to the upload-avatar endpoint. On success it hands the
     * same uri string back, so the caller can show the new avatar without reading the reply.
     */
    @Override
    public void update(String uri, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getUploadAvatarUrl());
        infoMap.put("avatar", uri);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUploadAvatarUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                // uri is captured from the method parameter, so the value returned
                                // is the one the caller sent, even if the server changed it.
                                callback.onSuccess(uri);

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));

    }

    /**
     * Posts a paper path as "path" to the upload-paper endpoint. Any "1" reply passes its
     * CallResult, which may be null, to onSuccess.
     */
    @Override
    public void finish(String uri, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getUploadPaperUrl());
        infoMap.put("path", uri);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUploadPaperUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                callback.onSuccess(result.getData());

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Loads the music papers of a course and delivers only the inner list. It adds a third
     * outcome: code "-2" when the course has no papers.
     */
    @Override
    public void query(final String course_id, final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getCoursePaperUrl());
        infoMap.put("course_id", course_id);
        Type type = new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCoursePaperUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<ResultList<MusicCourseInfo>> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                List<MusicCourseInfo> list = result.getData().getList();
                                // An empty or missing list is not a success. For example, a reply
                                // whose list has 0 entries produces onFailure("-2", ...) with a
                                // message asking the user to upload sheet music first, so callers
                                // can tell this case apart from network errors.
                                if (list != null && list.size() > 0) {
                                    callback.onSuccess(list);
                                } else {
                                    callback.onFailure("-2", "没有上传乐谱，请先上传乐谱");
                                }
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Posts teacher_id as "teacher" plus instrument_id to the course-detail endpoint. The raw
     * JSONObject payload, possibly null, goes to onSuccess on any "1" reply.
     */
    @Override
    public void remove(String teacher_id, String instrument_id, DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getCourseDetailUrl());
        infoMap.put("teacher", teacher_id);
        infoMap.put("instrument_id", instrument_id);
        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCourseDetailUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<JSONObject>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<JSONObject> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<JSONObject> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {

                                callback.onSuccess(result.getData());

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Posts a course purchase to the buy-online-course endpoint and refreshes the UserSession
     * balance from the reply. As with the vclass purchase, success needs both a "1" code and a
     * payload.
     */
    @Override
    public void submit(String large_id, String small_id, String len, String course_id, DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getBuyOnlineCourseUrl());
        infoMap.put("teacher", large_id);//讲师ID
        infoMap.put("instrument_id", small_id);//乐器ID
        infoMap.put("type", len);
        infoMap.put("len", course_id);

        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getBuyOnlineCourseUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                // The coin and money balances are written only when the reply
                                // includes a money block. Otherwise the session keeps its previous
                                // balance while onSuccess still runs.
                                if (result.getData().getMoney() != null) {
                                    UserSession.getInstance().setCoins(FileNameUtils.getInstance().parseLong(result.getData().getMoney().getCoins()));
                                    UserSession.getInstance().setMoney(result.getData().getMoney().getMoney());
                                }
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }


    /**
     * Posts course_id to the cancel-online-course endpoint. A successful reply can carry an
     * updated balance, which is copied into UserSession before onSuccess.
     */
    @Override
    public void check(String course_id, DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getCancelOnlineCourseUrl());
        infoMap.put("course_id", course_id);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCancelOnlineCourseUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                // Coins are parsed with parseLong before storage, while money is
                                // stored as given. Both are written together, so the session never
                                // holds one updated value and one stale value from this reply.
                                if (result.getData().getMoney() != null) {
                                    UserSession.getInstance().setCoins(FileNameUtils.getInstance().parseLong(result.getData().getMoney().getCoins()));
                                    UserSession.getInstance().setMoney(result.getData().getMoney().getMoney());
                                }
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Loads the user configuration. After a successful reply, any banner list it carries is
     * broadcast through ApplicationManager.
     */
    @Override
    public void retry(final DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getUserConfigUrl());
        Type type = new TypeToken<ResultInfo<UserConfig>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUserConfigUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<UserConfig>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<UserConfig> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<UserConfig> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                // The callback runs before the banner broadcast, so anything it
                                // sets up is in place when observers receive the list.
                                callback.onSuccess(result.getData());

                                List<BannerInfo> bannerInfoList = result.getData().getBanner();
                                // A null or empty banner list is not broadcast, so observers keep
                                // whatever banners they showed before.
                                if (bannerInfoList != null && bannerInfoList.size() > 0) {
                                    ApplicationManager.getInstance().notifyObservers(bannerInfoList);
                                }
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));


    }

    /**
     * Sends the installed versionCode as "app_version" to the version-compare endpoint and
     * delivers the VersionInfo reply. A "1" code without data is reported as a failure.
     */
    @Override
    public void submit(int versionCode, DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getVersionCompareUrl());
        infoMap.put("app_version", FileNameUtils.getInstance().intToString(versionCode));
        Type type = new TypeToken<ResultInfo<VersionInfo>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getVersionCompareUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<VersionInfo>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<VersionInfo> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<VersionInfo> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode()) && result.getData() != null) {
                                callback.onSuccess(result.getData());
                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));

    }

    /**
     * Posts course_id to the in-course endpoint. Any "1" reply, with or without data, goes to
     * onSuccess.
     */
    @Override
    public void cancel(String course_id, DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getInCourseUrl());
        infoMap.put("course_id", course_id);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getInCourseUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {

                                callback.onSuccess(result.getData());

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));

    }

    /**
     * Posts course_id and the require text to the set-course-require endpoint. A null require is
     * put into the map unchanged.
     */
    @Override
    public void update(String course_id, String require, DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getSetCourseRequireUrl());
        infoMap.put("course_id", course_id);
        infoMap.put("require", require);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getSetCourseRequireUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {
                                callback.onSuccess(result.getData());

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));
    }

    /**
     * Posts course_id to the endpoint named for the teacher's into-course time. Only the code is
     * checked, so onSuccess may receive null.
     */
    @Override
    public void retry(String course_id, DataCallback callback) {
        Map<String, String> infoMap = buildParams(ApiUrls.getInstance().getUpTeacherIntoCourseTimeUrl());
        infoMap.put("course_id", course_id);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUpTeacherIntoCourseTimeUrl(), type, infoMap, getHeaders(), debugMode, debugLog, isEncryptResponse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure("-1", "请求失败,请检查网络连接状态");
                    }
                }

                @Override
                public void onNext(ResultInfo<CallResult> result) {
                    handleResult(result);
                }

                public void handleResult(ResultInfo<CallResult> result) {
                    if (callback != null) {
                        if (result != null) {
                            if ("1".equals(result.getCode())) {

                                callback.onSuccess(result.getData());

                            } else {
                                callback.onFailure(result.getCode(), result.getMsg());
                            }
                        } else {
                            callback.onFailure("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }

            }));

    }
}
