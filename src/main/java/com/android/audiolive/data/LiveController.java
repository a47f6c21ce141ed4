/*
 * Turns links and class names into activity launches from the application context. init fills a
 * static map from page-type keys to activity class names and picks the scheme for the build type.
 * dispatchUri accepts only links with that scheme and reads their type and JSON content parameters
 * through parseUriParams. It then builds an intent whose extras are those parameters, falling back
 * to MainActivity when the type has no mapped class. Every launch goes through startActivity.
 */
package com.android.audiolive.data;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.molde.BUILD_TYPE;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class LiveController {
    private static final String TAG = "LiveController";

    /**
     * 默认只跳转内部页面
     */
    public static final String HOST = "jump";
    /**
     * 内部导航调用，可作为外部跳转也可以内部跳转
     */
    public static final String NAVIGATION_HOST = "navigation";
    /**
     * 动作Key
     */
    public static final String ACTION_KEY = "action";
    /**
     * 页面类型Key
     */
    public static final String TYPE_KEY = "type";
    /**
     * 传参Key
     */
    public static final String CONTENT_KEY = "content";
    /**
     * 来源Key
     */
    public static final String SOURCE_KEY = "source";
    public static final String URI_CL_KEY = "uri_cl";
    public static final String TARGET_INTENT_KEY = "target_intent";
    /**
     * init may change SCHEME per build type; SCHEME_PREFIX follows it.
     */
    public static String SCHEME = "edustudent";
    public static String SCHEME_PREFIX = SCHEME + "://";

    /**
     * Shared by all callers; init merges into it, so a repeated key overwrites the earlier class
     * name and nothing is ever removed.
     */
    private static HashMap<String, String> CLASS_NAMES = new HashMap<>();

    public static void init(HashMap<String, String> classNames) {
        CLASS_NAMES.putAll(classNames);

        // A build type matching none of the three branches leaves SCHEME at its current value.
        BUILD_TYPE type = UserSession.getInstance().getBuildType();
        if (type.equals(BUILD_TYPE.DEBUG)) {
            SCHEME = "edustudent";
        } else if (type.equals(BUILD_TYPE.STUDENT)) {
            SCHEME = "edustudent";
        } else if (type.equals(BUILD_TYPE.TEACHER)) {
            SCHEME = "eduteacher";
        }
        SCHEME_PREFIX = SCHEME + "://";
    }

    public static String getScheme() {
        return SCHEME;
    }

    /**
     * 通过Type的KEY找到该Type页面对应的Class名称
     */
    public static String getClassName(String key) {
        return CLASS_NAMES.get(key);
    }

    /**
     * 启动Activity根据ClassName
     * @param clsName
     */
    public static void startClass(String clsName) {
        startActivity(intentForClass(clsName));
    }

    /**
     * 启动Activity根据ClassName，附带成对的String参数
     */
    public static void startActivityWithExtras(String clsName, String... extras) {
        startActivity(intentWithExtras(clsName, extras));
    }


    /**
     * 启动页面根据Link 内部或外部均可
     * @param link
     */
    public static void launch(String link) {
        start(link);
    }

    /**
     * 启动页面根据Link 内部或外部均可
     * @param link
     */
    public static void start(String link) {
        dispatchUri(link, false, "");
    }

    public static void dispatchUri(String uri, boolean internal, String source) {
        if (TextUtils.isEmpty(uri)) return;

        Uri uriObj = Uri.parse(uri);

        // The comparison ignores case; a link without a scheme never matches and is dropped.
        if (!SCHEME.equalsIgnoreCase(uriObj.getScheme()))
            return;

        HashMap<String, String> extraMap = parseUriParams(uri);

        String clsName = null;

        // Only the jump and navigation hosts launch anything. Both need a non-empty type
        // parameter, but the type may still have no mapped class, in which case MainActivity
        // opens.
        if (HOST.equalsIgnoreCase(uriObj.getHost())) {
            clsName = extraMap.get(TYPE_KEY);
            if (TextUtils.isEmpty(clsName)) return;

            // intentFromUri parses the link a second time instead of reusing extraMap.
            startActivity(intentFromUri(uri, internal, source));

        }else if (NAVIGATION_HOST.equalsIgnoreCase(uriObj.getHost())){
            // Navigation links get an extra named intent with the value navigation, added before
            // intentFromMap copies the map into extras.
            extraMap.put("intent",NAVIGATION_HOST);
            clsName = extraMap.get(TYPE_KEY);
            if (TextUtils.isEmpty(clsName)) return;
            startActivity(intentFromMap(extraMap));
        }
    }

    //启动页面，全部的startActivity调用均走如下方法
    public static void startActivity(Intent intent) {
        // Required because the launch uses the application context, and Android refuses to start
        // an activity from a non-activity context without NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AudioApplication.getInstance().getContext().startActivity(intent);
    }

    public static Intent intentForClass(String clsName){
        Intent intent = new Intent();
        intent.setClassName(AudioApplication.getInstance().getContext(), clsName);
        return intent;
    }

    public static Intent intentWithExtras(String clsName, String... extras) {
        Intent intent = intentForClass(clsName);
        // Extras come as key, value pairs. ("msg","hi","sub_text","x") gives two extras, while an
        // odd count such as three strings adds none at all.
        if (extras == null || extras.length % 2 != 0) return intent;

        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i+1]);

        return intent;
    }

    public static Intent intentFromMap(HashMap<String, String> extraMap) {
        Intent intent = new Intent();
        String clsName = getClassName(extraMap.get(TYPE_KEY));

        if (!TextUtils.isEmpty(clsName))
            intent.setClassName(AudioApplication.getInstance().getContext(), clsName);
        else {
            // Unlike intentFromUri, this MainActivity fallback adds no CLEAR_TOP flag.
            intent.setClassName(AudioApplication.getInstance().getContext(), "com.android.audiolive.main.ui.activity.MainActivity");
        }

        for (String key: extraMap.keySet())
            intent.putExtra(key, extraMap.get(key));

        return intent;
    }

    public static Intent intentFromUri(String uri, boolean internal, String source) {
        Intent intent = new Intent();
        HashMap<String, String> extraMap = parseUriParams(uri);
        String clsName = getClassName(extraMap.get(TYPE_KEY));

        if (!TextUtils.isEmpty(clsName))
            intent.setClassName(AudioApplication.getInstance().getContext(), clsName);
        else {
            intent.setClassName(AudioApplication.getInstance().getContext(), "com.android.audiolive.main.ui.activity.MainActivity");
            // An unmapped type opens MainActivity with CLEAR_TOP. Every parsed parameter,
            // including uri_cl and type, still becomes a string extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }

        for (String key : extraMap.keySet())
            intent.putExtra(key, extraMap.get(key));

        return intent;
    }

    public static String getClassNameFromUri(String uri) {
        // Returns an empty string for an empty link, but null when the type is absent or has no
        // mapped class.
        return TextUtils.isEmpty(uri) ? "" : getClassName((String) parseUriParams(uri).get("type"));
    }

    public static HashMap parseUriParams(String uri) {
        HashMap map = new HashMap();

        map.put(URI_CL_KEY, uri);
        Uri uriObj = Uri.parse(uri);
        // type comes from the query and may be null; it and uri_cl can later be overwritten by
        // same-named keys in the content JSON.
        map.put(TYPE_KEY, uriObj.getQueryParameter("type"));
        String content = null;

        try{
            // content is everything after the first occurrence of the text content anywhere in the
            // link, skipping one character for the equals sign, so it must be the last parameter.
            // For ...?type=live&content=%7B%22id%22%3A%225%22%7D, decoding gives {"id":"5"}, which
            // adds id=5.
            int index = uri.indexOf(CONTENT_KEY);
            if (index > -1) {
                content = uri.substring(index + CONTENT_KEY.length() + 1);
                content= URLDecoder.decode(content, "UTF-8");
            }
            if (!TextUtils.isEmpty(content)){
                JSONObject contentObj = new JSONObject(content);
                Iterator keys = contentObj.keys();
                while (keys.hasNext()){
                    String key = (String) keys.next();
                    map.put(key, contentObj.optString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(content))
                map.put(CONTENT_KEY, content);
        }
        return map;
    }
}
