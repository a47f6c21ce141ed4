package com.android.audiolive.net;

import com.google.gson.Gson;
import com.kk.securityhttp.domain.ResultInfo;
import com.kk.securityhttp.net.a.a;
import com.kk.securityhttp.net.b.b;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * HTTP transport behind ApiRequest: every request carries its own params plus the common params
 * (set once through com.kk.securityhttp.net.a.a.l(..), which win on a clash), runs on
 * Schedulers.io() and emits the answer parsed by Gson into the given type, normally
 * ResultInfo&lt;X&gt; ({code, msg, data}). A network failure, an HTTP error status or an unreadable
 * body ends the stream with onError. The answer is plain JSON: the encrypt/zip flags of the library
 * are not used by this app (all false), so they change nothing here.
 */
public abstract class BaseRequest<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private static final Gson GSON = new Gson();

    /**
     * The address the request goes to.
     */
    public abstract String getUrl();

    /**
     * GET with the params in the query string. Values are put in as given (already encoded
     * values stay encoded).
     */
    protected Observable<ResultInfo<T>> executeRequest(final Type type, Map<String, String> params, Map<String, String> headers, boolean isCache) {
        final Map<String, String> all = withCommonParams(params);
        final Map<String, String> head = headers;
        return Observable.fromCallable(new Callable<ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call() throws Exception {
                HttpUrl.Builder url = HttpUrl.get(getUrl()).newBuilder();
                for (Map.Entry<String, String> entry : all.entrySet()) {
                    url.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }
                Request.Builder builder = new Request.Builder().url(url.build()).get();
                return GSON.<ResultInfo<T>>fromJson(execute(builder, head), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * POST of the params as an application/x-www-form-urlencoded form.
     */
    protected Observable<ResultInfo<T>> executeRequest(final Type type, Map<String, String> params, Map<String, String> headers, boolean isSyncCall, boolean encrypt, boolean isCache) {
        final Map<String, String> all = withCommonParams(params);
        final Map<String, String> head = headers;
        return Observable.fromCallable(new Callable<ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call() throws Exception {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : all.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                Request.Builder builder = new Request.Builder().url(getUrl()).post(form.build());
                return GSON.<ResultInfo<T>>fromJson(execute(builder, head), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * POST of a raw body (content of the given media type); the params go in the query string.
     * Emits the answer's text.
     */
    protected Observable<String> executePost(Map<String, String> params, final MediaType mediaType, final String content) {
        final Map<String, String> all = withCommonParams(params);
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpUrl.Builder url = HttpUrl.get(getUrl()).newBuilder();
                for (Map.Entry<String, String> entry : all.entrySet()) {
                    url.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }
                RequestBody body = RequestBody.create(mediaType, content == null ? "" : content);
                return execute(new Request.Builder().url(url.build()).post(body), null);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Multipart POST: the params as form fields and the entity's file as one file field.
     */
    protected Observable<T> executeRequest(final Type type, final b bodyEntity, Map<String, String> headers, Map<String, String> params, boolean encrypt) {
        final Map<String, String> all = withCommonParams(params);
        final Map<String, String> head = headers;
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : all.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
                if (bodyEntity != null && bodyEntity.getFile() != null) {
                    MediaType fileType = bodyEntity.getContentType() == null ? null : MediaType.parse(bodyEntity.getContentType());
                    multipart.addFormDataPart(bodyEntity.getName(), bodyEntity.getFile().getName(),
                            RequestBody.create(fileType, bodyEntity.getFile()));
                }
                Request.Builder builder = new Request.Builder().url(getUrl()).post(multipart.build());
                return GSON.<T>fromJson(execute(builder, head), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The request's own params, then the common params on top; entries without a value are left
     * out.
     */
    private static Map<String, String> withCommonParams(Map<String, String> params) {
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        all.putAll(a.getDefaultParams());
        all.values().removeAll(Collections.singleton((String) null));
        return all;
    }

    private static String execute(Request.Builder builder, Map<String, String> headers) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        Response response = CLIENT.newCall(builder.build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return body == null ? "" : body.string();
        } finally {
            response.close();
        }
    }
}
