/*
 * Wraps the base request class so each call carries its own URL: every request method stores the
 * URL in a field and then delegates to a BaseRequest execute method, which can read it back
 * through getUrl. Shorter overloads fill missing parameter and header maps with null, and the JSON
 * helpers fix the media type before reaching postString.
 */
package com.android.audiolive.net;

import com.kk.securityhttp.domain.ResultInfo;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;

import rx.Observable;

public class ApiRequest<T> extends BaseRequest<T> {
    /**
     * Overwritten by every request method, so getUrl reports the URL of the latest call on this
     * instance.
     */
    private String url;
    public static ApiRequest instance = null;


    /**
     * Each call returns a new instance, so separate requests do not share the stored URL.
     */
    public static ApiRequest create() {
        return new ApiRequest();
    }


    public Observable<ResultInfo<T>> requestObject(String url, Type type, boolean isCache) {
        // The null maps are cast to select the five-argument overload rather than another with a
        // matching arity.
        return requestObject(url, type, (Map<String, String>) null, (Map<String, String>) null, isCache);
    }


    public Observable<ResultInfo<T>> requestObject(String url, Type type, Map<String, String> params, boolean isCache) {
        return requestObject(url, type, params, (Map<String, String>) null, isCache);
    }

    public Observable<ResultInfo<T>> requestObject(String url, Type type, Map<String, String> params, Map<String, String> headers, boolean isCache) {
        this.url = url;
        return super.executeRequest(type, params, headers, isCache);
    }

    public Observable<T> requestObject(String url, Type type, Map params, boolean isSyncCall, boolean encrypt, boolean isCache) {
        // Routes to the seven-argument overload with no headers and casts its result observable to
        // the plain item type.
        return (Observable<T>) requestObject(url, type, params, (Map<String, String>) null, isSyncCall, encrypt, isCache);
    }

    public Observable<ResultInfo<T>> requestObject(String url, Type type, Map<String, String> params, Map<String, String> headers, boolean isSyncCall, boolean encrypt, boolean isCache) {
        this.url = url;
        return super.executeRequest(type, params, headers, isSyncCall, encrypt, isCache);
    }

    public Observable<String> postString(String url, Map<String, String> params, MediaType mediaType, String content) {
        this.url = url;
        return super.executePost(params, mediaType, content);
    }

    public Observable<String> postString(String url, MediaType mediaType, String content) {
        return postString(url, (Map<String, String>) null, mediaType, content);
    }

    public Observable<String> postJson(String url, Map<String, String> params, String json) {
        // Fixes the content type as JSON in UTF-8 and passes the JSON text as the post body.
        return postString(url, params, MediaType.parse("application/json; charset=utf-8"), json);
    }

    public Observable<String> postJson(String url, String json) {
        return postString(url, (Map<String, String>) null, MediaType.parse("application/json; charset=utf-8"), json);
    }

    public Observable<T> requestWithBody(String url, Type type, com.kk.securityhttp.net.b.b bodyEntity, Map<String, String> headers, boolean encrypt) {
        return requestWithBody(url, type, bodyEntity, headers, (Map<String, String>) null, encrypt);
    }

    public Observable<T> requestWithBody(String url, Type type, com.kk.securityhttp.net.b.b bodyEntity, Map<String, String> headers, Map<String, String> params, boolean encrypt) {
        this.url = url;
        return super.executeRequest(type, bodyEntity, headers, params, encrypt);
    }

    @Override
    public String getUrl() {
        return this.url;
    }
}
