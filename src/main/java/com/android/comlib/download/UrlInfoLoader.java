/*
 * Reads the length of a remote file with one OkHttp GET per subscription and returns it in a
 * ConnectInfo through an RxJava 1 Observable. loadUrlInfoAsync runs requestUrlInfo on the io
 * scheduler, delivers the result on the Android main thread, and turns any thrown error into a
 * ConnectInfo with error code 0 and the error message. The singleton lazily builds one
 * OkHttpClient, with 30-second timeouts and an in-memory cookie store keyed by host.
 * requestUrlInfo returns null for a non-200 status or an IOException, and RxJava 1 passes that on
 * as a null item rather than as an error.
 */
package com.android.comlib.download;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;

import com.android.comlib.download.info.ConnectInfo;

/**
 * 下载远程资源文件信息加载类
 */

public class UrlInfoLoader {
    /**
     * Volatile so that the instance written under the lock is seen by threads that read it later.
     */
    private static volatile UrlInfoLoader instance;
    private OkHttpClient httpClient;

    /**
     * 获取实例
     */
    public static synchronized UrlInfoLoader getInstance() {
        // The instance is created on the first call. Later calls return the same object.
        synchronized (UrlInfoLoader.class) {
            if (null == instance) {
                instance = new UrlInfoLoader();
            }
        }
        return instance;
    }
    /**
     * 获取HTTP连接实例
     */
    private OkHttpClient getHttpClient() {
        // The client is built on first use and then shared by every later request from this
        // loader.
        if (null == httpClient) {
            synchronized (OkHttpClient.class) {
                httpClient = new okhttp3.OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .cookieJar(new CookieJar() {
                            // Cookies are kept only in memory and are keyed by host alone, so all
                            // paths and ports on one host share one list.
                            private final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

                            @Override
                            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                                // Each response replaces the whole cookie list for its host. It
                                // does not merge with cookies stored earlier.
                                cookieStore.put(url.host(), cookies);
                            }

                            @Override
                            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                                List<Cookie> cookies = cookieStore.get(url.host());
                                // An empty list means no Cookie header is sent for a host that has
                                // nothing stored.
                                return cookies != null ? cookies : new ArrayList<Cookie>();
                            }
                        })
                        .build();
            }
        }
        return httpClient;
    }

    /**
     * 异步请求远程资源信息
     */
    public Observable<ConnectInfo> loadUrlInfoAsync(final String url) {
        // The Observable is cold. The request runs once for each subscription, not when this
        // method is called.
        return Observable.just(url)
                .map(new Func1<String, ConnectInfo>() {
                    @Override
                    public ConnectInfo call(String s) {
                        return  requestUrlInfo(s);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, ConnectInfo>() {
                    @Override
                    public ConnectInfo call(Throwable throwable) {
                        // The error code is set to 0 for every failure, and the Throwable's
                        // message becomes the error text.
                        ConnectInfo connectInfo = new ConnectInfo();
                        if (throwable != null) {
                            connectInfo.setErrorCode(0);
                            connectInfo.setErrorMsg(throwable.getMessage());
                        }
                        return connectInfo;
                    }
                });
    }

    /**
     * 请求远程资源文件信息
     */
    private ConnectInfo requestUrlInfo(String url) {
        ConnectInfo connectInfo = null;

        Request.Builder builder = new Request.Builder()
                .url(url);
        Request request = builder.build();

        Response response = null;
        try {
            // execute is a blocking call. loadUrlInfoAsync keeps it off the main thread through
            // subscribeOn(io).
            response = getHttpClient().newCall(request).execute();
            if (null != response) {
                if (200 == response.code()) {
                    connectInfo = new ConnectInfo();
                    // OkHttp reports -1 here when the response has no known length.
                    connectInfo.setFileLength(response.body().contentLength());
                    connectInfo.setUrl(url);

                    // The body is closed without being read, so only the status and the length are
                    // used.
                    response.close();
                } else {
                    response.close();
                }
            }
        } catch (IOException e) {
            // The failure is printed and swallowed, and the method returns null.
            e.printStackTrace();
        }

        return connectInfo;
    }
}
